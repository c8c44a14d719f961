/* Stand-in for the Sinovoice HCI SDK (not served): a TTS session config (capKey, speed, volume, ...). */
package com.sinovoice.hcicloudsdk.common.tts;

import com.sinovoice.hcicloudsdk.common.HciConfig;

public class TtsConfig extends HciConfig {
}
