package com.galnovio.graphlibray.effect;

/**
 * The colour effects of the image library. The ordinal is the effect index handed to
 * {@link EffectBase#applyEffect(long, long, int)}; the name picks the label string
 * "wf_graph_effect_" + name().
 */
public enum EffectType {
	Original,
	LOMO,
	Mono,
	Sepia,
	Warm,
	Cool
}
