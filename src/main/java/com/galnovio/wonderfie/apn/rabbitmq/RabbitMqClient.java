package com.galnovio.wonderfie.apn.rabbitmq;

import android.app.Activity;

import com.galnovio.wonderfie.log.Logger;

/**
 * Stand-in for the RabbitMQ push client: no broker is configured in this build, so connect only
 * logs. Messages still arrive through polling.
 */
public final class RabbitMqClient {
	private final Activity activity;

	public RabbitMqClient(Activity activity) {
		this.activity = activity;
	}

	public final void connect() {
		Logger.info(getClass(), "RabbitMQ not configured");
	}
}
