/*
 * Builds a service request URL from Constants.BASE_URL, a path and optional query parameters.
 */
package com.zalnorel.e_paper.entity;

import com.zalnorel.e_paper.constant.Constants;
import com.zalnorel.e_paper.models.NameValuePairModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class EncodeURL {
    public String getEncodedURL(ArrayList<NameValuePairModel> pairModels, String path) throws UnsupportedEncodingException {
        String url;
        // A null or empty list leaves the path with no query string and no '?'.
        if (pairModels != null && pairModels.size() != 0)
        {
            url = Constants.BASE_URL + path + "?";
            int count=0;
            for (NameValuePairModel nameValuePair : pairModels) {
                // Only the first pair skips the '&'. Values are UTF-8 form encoded but names are
                // not, so (q, "a b") then (n, "2") gives path?q=a+b&n=2.
                if(count==0)
                    url +=  nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), "UTF-8");
                else
                     url += "&" + nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), "UTF-8");
                  count++;
            }
        }
        else
        {
            url = Constants.BASE_URL + path;
        }
        return url;
    }
}
