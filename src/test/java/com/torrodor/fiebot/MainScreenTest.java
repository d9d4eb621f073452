package com.torrodor.fiebot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.torrodor.application.FiebotApp;
import com.torrodor.ble.CommandBytes;
import com.torrodor.camera.FaceView;
import com.torrodor.camera.PreviewSurfaceView;
import com.torrodor.dialog.SingletonMessageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;
import java.util.UUID;

/**
 * The robot camera screen, started by class name as the rest of the app starts it, inside the
 * app's own Application.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private Activity main;

	private void start(boolean bluetoothOn) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(bluetoothOn);
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.torrodor.fiebot.Main");
		Class<? extends Activity> type = Class.forName("com.torrodor.fiebot.Main").asSubclass(Activity.class);
		main = Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void showsThePreviewWithItsBarsAndTheFaceOverlay() throws Exception {
		start(true);
		assertTrue(main.findViewById(ViewIds.previewSurface) instanceof PreviewSurfaceView);
		assertTrue(main.findViewById(ViewIds.faceView) instanceof FaceView);
		assertEquals(View.VISIBLE, main.findViewById(ViewIds.bottomBar).getVisibility());
		assertEquals(View.GONE, main.findViewById(ViewIds.optionPanel).getVisibility());
	}

	@Test
	public void theFaceTrackingButtonOpensItsPanelAndTheMoreButtonOpensSettings() throws Exception {
		start(true);
		main.findViewById(ViewIds.faceTrackButton).performClick();
		assertEquals(View.VISIBLE, main.findViewById(ViewIds.optionPanel).getVisibility());
		assertNotNull(main.findViewById(ViewIds.trackOptionFirst));
		assertTrue(main.findViewById(ViewIds.faceTrackButton).isSelected());

		main.findViewById(ViewIds.moreButton).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Setting.class.getName(), next.getComponent().getClassName());
		assertEquals(View.GONE, main.findViewById(ViewIds.optionPanel).getVisibility());
	}

	@Test
	public void withBluetoothOffItAsksToTurnItOn() throws Exception {
		start(false);
		View overlay = main.findViewById(ViewIds.alertContainer);
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertEquals(main.getString(TextIds.bluetoothOffTitle),
				((TextView) main.findViewById(ViewIds.alertTitle)).getText().toString());

		main.findViewById(ViewIds.alertPositiveButton).performClick();
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void theDeviceListFindsADockAndATapSelectsIt() throws Exception {
		start(true);
		main.findViewById(ViewIds.sceneButton).performClick();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothDevice dock = adapter.getRemoteDevice("AA:BB:CC:DD:EE:02");
		shadowOf(dock).setName("FieBot-Dock");
		BluetoothDevice other = adapter.getRemoteDevice("AA:BB:CC:DD:EE:03");
		shadowOf(other).setName("Headset");
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(dock, -60, new byte[0]);
		shadowOf(adapter).getSingleLeScanCallback().onLeScan(other, -60, new byte[0]);

		// the scan reports once a second; the second report shows the list
		View list = main.findViewById(ViewIds.optionScroll);
		for (int i = 0; i < 25 && list.getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(View.VISIBLE, list.getVisibility());
		ListView docks = (ListView) main.findViewById(ViewIds.primaryList);
		assertEquals(1, docks.getAdapter().getCount());

		shadowOf(docks).performItemClick(0);
		assertEquals("AA:BB:CC:DD:EE:02",
				main.getSharedPreferences("FieBot", 0).getString("Select_Dock_Address", ""));
	}

	@Test
	public void theRemoteShutterKeyRunsTheCountdown() throws Exception {
		start(true);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(main, "com.torrodor.fiebot.Main");
		shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));

		// the remote link of the app connects and finds its service
		BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("AA:BB:CC:DD:EE:04");
		((FiebotApp) main.getApplication()).getSecondHelper(main).connect(remote, "2");
		BluetoothGatt gatt = shadowOf(remote).getBluetoothGatts().get(0);
		BluetoothGattService service = new BluetoothGattService(
				UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		service.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"),
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(
				UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"), BluetoothGattCharacteristic.PROPERTY_NOTIFY,
				BluetoothGattCharacteristic.PERMISSION_READ);
		notify.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
				BluetoothGattDescriptor.PERMISSION_WRITE));
		service.addCharacteristic(notify);
		shadowOf(gatt).addDiscoverableService(service);
		BluetoothGattCallback callback = shadowOf(gatt).getGattCallback();
		callback.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);

		notify.setValue(CommandBytes.STEP_10);
		callback.onCharacteristicChanged(gatt, notify);
		shadowOf(Looper.getMainLooper()).idle();
		TextView count = (TextView) main.findViewById(ViewIds.statusText);
		assertEquals(View.VISIBLE, count.getVisibility());
		assertEquals("2", count.getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
		assertEquals(View.GONE, count.getVisibility());
	}

	@Test
	public void aPanoramaWithoutADockOnlyTellsSo() throws Exception {
		start(true);
		main.findViewById(ViewIds.funButton).performClick();
		assertEquals(View.VISIBLE, main.findViewById(ViewIds.optionPanel).getVisibility());
		main.findViewById(ViewIds.funOptionFirst).performClick();

		assertEquals(View.GONE, main.findViewById(ViewIds.optionPanel).getVisibility());
		assertTrue(SingletonMessageDialog.getDialog().isShowing());
		TextView title = (TextView) SingletonMessageDialog.getDialog().findViewById(ViewIds.titleText);
		assertEquals(main.getString(TextIds.panoramaTitle), title.getText().toString());
	}

	@Test
	public void theScreenRunsAtFullBrightnessAndRestoresTheUsersOnBack() throws Exception {
		ContentResolver settings = RuntimeEnvironment.getApplication().getContentResolver();
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 100);
		Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		start(true);
		assertEquals(255, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
				Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));

		main.onBackPressed();
		assertTrue(main.isFinishing());
		assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS));
		assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC,
				Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE));
	}
}
