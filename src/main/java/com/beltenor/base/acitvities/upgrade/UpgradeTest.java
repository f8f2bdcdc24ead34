/*
 * Android test case whose testVersion method is empty, so it always passes.
 */
package com.beltenor.base.acitvities.upgrade;

import android.test.AndroidTestCase;

public class UpgradeTest extends AndroidTestCase {

    public void testVersion(){
    }
}
