package com.elvelix.freemessage.forios;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elvelix.freemessage.forios.constant.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void applicationFromManifestSetsContextBeforeConstants() {
        App app = (App) RuntimeEnvironment.getApplication();
        assertSame(app, App.getContext());
        assertTrue(Constant.PATH_THEME, Constant.PATH_THEME.endsWith("/Android/data/com.elvelix.freemessage.forios/.theme/"));
    }
}
