/*
 * Sends user feedback text and a contact string as a URL-encoded form in an HTTP POST to a fixed
 * server endpoint, and reports the outcome as an int code.
 */
package com.raldazo.atools.ui.other;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/******************************************************
 * 和服务器交互的类
 * 
 *****************************************************/
public class FeedbackAction {

    /**
     * Result codes returned by sendFeedbackMessage.
     */
    private static final int SUCCESS = 0;
    private static final int FAILURE = 1;

    private Context mContext = null;

    public FeedbackAction(Context context) {

        this.mContext = context;
    }

    /**
     * Returns SUCCESS (0) only when the server answers with status 200. Any other status, and any
     * exception while encoding or sending, returns FAILURE (1).
     */
    public int sendFeedbackMessage(String msg, String emailContact) {
        String httpUrl = "http://app.example/app.php?secret=YOUR_SECRET&app=atools&action=feedback&id=0";
        // 利用HttpPost对象向服务器提交数据
        HttpPost httpRequest = new HttpPost(httpUrl);
        // 将数据发送到网络服务器
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // The form fields are named "content" and "contact".
        NameValuePair param1 = new BasicNameValuePair("content", msg);
        NameValuePair param2 = new BasicNameValuePair("contact", emailContact);
        params.add(param1);
        params.add(param2);
        try {

            // The form is encoded with the "UTF8" charset name.
            HttpEntity httpentity = new UrlEncodedFormEntity(params, "UTF8");
            httpRequest.setEntity(httpentity);
            HttpClient httpclient = new DefaultHttpClient();
            HttpResponse httpResponse = httpclient.execute(httpRequest);
            if (httpResponse.getStatusLine().getStatusCode() == 200) {
            	// The response body is read into a string and discarded; only the status decides
            	// the result.
            	EntityUtils.toString(httpResponse.getEntity());
                return SUCCESS;

            }
        } catch (Exception e) {
            return FAILURE;
        }
        return FAILURE;
    }

}
