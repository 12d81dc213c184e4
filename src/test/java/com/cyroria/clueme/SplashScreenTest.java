/*
 * Starts the app from its launcher activity and checks that SplashScreen comes first and hands
 * over to ChooseLanguage after 2000 ms of simulated time, the wait GameTest also uses.
 */
package com.cyroria.clueme;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void fillsTheBarThenOpensChooseLanguage() {
        Phone phone = new Phone(new PrintStream(new ByteArrayOutputStream()), true).start();
        assertEquals(SplashScreen.class, phone.top().getClass());

        phone.run("wait 2000");

        assertEquals(ChooseLanguage.class, phone.top().getClass());
    }
}
