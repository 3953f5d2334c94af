package com.brararel.autophotocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenOpens() {
        Pf_MainActivity activity = Robolectric.buildActivity(Pf_MainActivity.class).setup().get();
        assertNotNull(activity.findViewById(R.id.lin_cut));
    }
}
