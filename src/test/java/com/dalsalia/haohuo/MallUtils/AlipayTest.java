/*
 * Checks the Alipay path from both ends: the module's authWithAlipay with MainActivity running,
 * and AuthResult's parsing of the map Alipay answers with. The parsing cases are quoted values,
 * plain values and a cancelled answer whose result is empty.
 */
package com.dalsalia.haohuo.MallUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalsalia.haohuo.Js;
import com.dalsalia.haohuo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
    @Test
    public void unauthorisedResolvesEmpty() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // await waits up to 30 seconds, and the expected value is the empty string, not null.
        Js auth = Js.call("MallUtilsModule", "authWithAlipay", "app_id=2021&method=alipay.open.auth.sdk.code.get").await();
        assertEquals("", auth.value);
    }

    /**
     * Builds the map shape AuthResult reads; memo is included, but AuthResult never reads it.
     */
    private static Map<String, String> answer(String status, String result) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", status);
        map.put("result", result);
        map.put("memo", "");
        return map;
    }

    @Test
    public void authResultReadsStatusCodeAndAuthCode() {
        AuthResult ok = new AuthResult(answer("9000", "success=\"true\"&auth_code=\"A1B2\"&result_code=\"200\"&user_id=\"2088\""), true);
        assertEquals("9000", ok.getResultStatus());
        assertEquals("200", ok.getResultCode());
        assertEquals("A1B2", ok.getAuthCode());

        // With removeBrackets false the values are taken as they stand, so this input has no
        // quotes.
        AuthResult plain = new AuthResult(answer("9000", "result_code=200&auth_code=A1B2"), false);
        assertEquals("200", plain.getResultCode());
        assertEquals("A1B2", plain.getAuthCode());

        // An empty result yields no pairs, so both codes stay null while the status is still read.
        AuthResult cancelled = new AuthResult(answer("6001", ""), true);
        assertEquals("6001", cancelled.getResultStatus());
        assertNull(cancelled.getResultCode());
        assertNull(cancelled.getAuthCode());
    }
}
