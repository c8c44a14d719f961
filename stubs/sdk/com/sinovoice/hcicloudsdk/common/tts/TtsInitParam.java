/* Stand-in for the Sinovoice HCI SDK (not served): TTS init params (dataPath, initCapKeys, fileFlag). */
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.HciConfig;

public class TtsInitParam extends HciConfig {
}
