/*
 * Checks two entity helpers against the local service. EncodeURL builds a request URL from a
 * method name and name/value pairs. GetJSONData fetches a response body as a string and gives null
 * on a 404 or when the service is down.
 */
package com.zalnorel.e_paper.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnorel.e_paper.ServiceRule;
import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.models.NameValuePairModel;

import org.junit.Rule;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class EntityTest {
    @Rule
    public ServiceRule service = new ServiceRule();

    @Test
    public void encodedUrlEncodesValuesAndJoinsPairs() throws Exception {
        EncodeURL encodeURL = new EncodeURL();
        ArrayList<NameValuePairModel> pairs = new ArrayList<>(Arrays.asList(
                new NameValuePairModel("module name", "City Morning"), new NameValuePairModel("date", "11/20/2026")));
        // Only the values are form-encoded (space becomes +, slash becomes %2F), the name "module
        // name" keeps its raw space, and pairs are joined with &.
        assertEquals(Constants.BASE_URL + "M?module name=City+Morning&date=11%2F20%2F2026", encodeURL.getEncodedURL(pairs, "M"));
        // Null and empty pair lists both give the bare method URL with no question mark.
        assertEquals(Constants.BASE_URL + "GetModules", encodeURL.getEncodedURL(null, "GetModules"));
        assertEquals(Constants.BASE_URL + "GetModules", encodeURL.getEncodedURL(new ArrayList<NameValuePairModel>(), "GetModules"));
    }

    @Test
    public void jsonStringIsTheBodyOrNull() {
        GetJSONData getJSONData = new GetJSONData();
        assertTrue(getJSONData.getJSONString(Constants.BASE_URL + "GetModules").startsWith("{\"GetModulesResult\":\"[{"));
        // EPaperService answers an unknown method with 404, which the helper turns into null.
        assertNull(getJSONData.getJSONString(Constants.BASE_URL + "NoSuchMethod"));
        // Stopping the service mid-test makes the same request fail, so the last call checks the
        // connection-failure path.
        service.stop();
        assertNull(getJSONData.getJSONString(Constants.BASE_URL + "GetModules"));
    }
}
