// Stand-in for pjsua2's EpConfig (pjsip, SWIG Java): the endpoint's settings (none needed here).
package org.pjsip.pjsua2;

public class EpConfig {
}
