/* Stand-in for the Sinovoice HCI SDK (not served): a handwriting-recognition session config. */
package com.sinovoice.hcicloudsdk.common.hwr;

import com.sinovoice.hcicloudsdk.common.HciConfig;

public class HwrConfig extends HciConfig {
}
