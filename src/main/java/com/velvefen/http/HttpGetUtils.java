/*
 * Provides a network-availability check and blocking HTTP POST and GET helpers that return the
 * response body as a String, or an empty string on any failure. Both request helpers send the same
 * headers. The bearer token comes from RunFastApplication.token, and when that field is empty it
 * is first refilled from shared preferences, so later calls reuse it. Responses are decoded as
 * UTF-8 and gunzipped when the server reports gzip encoding.
 */
package com.velvefen.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.velvefen.app.RunFastApplication;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;
import com.evsatro.runfast.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class HttpGetUtils {

    /**
     * Equals the platform's connectivity-change broadcast action, so it can serve as an
     * intent-filter action.
     */
    public final static String netAction = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * 判断是否有可用网络
     */
    public static boolean isOpenNetwork(Context context) {
        // A missing service, no active network and any exception thrown while querying all give
        // false.
        try {

            ConnectivityManager connManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connManager != null && connManager.getActiveNetworkInfo() != null) {
                return connManager.getActiveNetworkInfo().isAvailable();
            }

        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /**
     * POST请求，失败时返回空字符串
     */
    public static String getURLResponsePost(String strUrl, String strPostRequest) {
        // 设置默认服务器响应字符串为空字符串
        String strResult = "";
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(strUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            if (httpConn == null) {
                return "";
            }
            // Connecting and reading may each wait up to 20 seconds before an exception ends the
            // call with an empty result.
            httpConn.setConnectTimeout(20000);
            httpConn.setReadTimeout(20000);
            httpConn.setDoInput(true);// 表示从服务器返回数据
            httpConn.setDoOutput(true);// 向服务器写请求体
            httpConn.setUseCaches(false);// 是否使用缓存
            httpConn.setInstanceFollowRedirects(true);
            httpConn.setRequestMethod("POST");// 请求方法POST

            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("Accept-Charset", "utf-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
            // When the cached token is empty, it is loaded from preferences and stored back into
            // the static field before the header is built.
            if (!TextUtils.isEmpty(RunFastApplication.token)) {
                httpConn.setRequestProperty("Authorization", "Bearer " + RunFastApplication.token);
            } else {
                RunFastApplication.token = SharedPreferenceUtil.getString("token");
                httpConn.setRequestProperty("Authorization", "Bearer " + RunFastApplication.token);
            }
            httpConn.setRequestProperty("Device", "Android");
            httpConn.setRequestProperty("Version", CommonUtils.getVersionName());
            httpConn.setRequestProperty("OEM", RunFastApplication.getAppInstance().getResources().getString(R.string.oem));
            httpConn.setRequestProperty("PackageName", CommonUtils.getPackageName());

            httpConn.connect();

            // 写数据到conn的outputstream
            DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());
            // The body is sent as is, so callers must pass an already form-encoded string such as
            // "a=1&b=2". A null body throws here, and the catch turns that into an empty result.
            dos.write(strPostRequest.getBytes());

            dos.flush();
            // 得到server返回的响应文本
            InputStream inputStream = httpConn.getInputStream();
            InputStreamReader inputReader;
            String charSet = new String("utf-8");
            String encoding = httpConn.getContentEncoding();
            if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                GZIPInputStream gzin = new GZIPInputStream(inputStream);
                inputReader = new InputStreamReader(gzin, charSet);
            } else {
                inputReader = new InputStreamReader(inputStream, charSet);
            }
            BufferedReader bReader = new BufferedReader(inputReader);
            String strLine;
            // 用来存储响应数据
            StringBuffer sbResponseLines = new StringBuffer();
            // 循环读取数据
            while ((strLine = bReader.readLine()) != null) {
                sbResponseLines.append(strLine);
            }
            // 得到服务器响应信息
            strResult = sbResponseLines.toString();

            dos.close();
            bReader.close();
        } catch (Exception e) {
        } finally {
            // 断开连接
            if (httpConn != null) {
                // Runs on success and failure alike, releasing the connection after the result is
                // settled.
                httpConn.disconnect();
            }
        }
        // 返回服务器响应数据
        return strResult;
    }

    /**
     * GET请求，失败或响应码非200时返回空字符串
     */
    public static String getRequestGet(String strUrl) {
        // 设置默认服务器响应字符串为空字符串
        String strResult = "";
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(strUrl);
            httpConn = (HttpURLConnection) url.openConnection();
            if (httpConn == null) {
                return "";
            }
            httpConn.setConnectTimeout(20000);
            // The read limit is 21 seconds here, one second longer than in the POST helper.
            httpConn.setReadTimeout(21000);
            // These set process-wide defaults rather than this connection's limits, which are
            // already set explicitly above.
            System.setProperty("sun.net.client.defaultConnectTimeout", "30000");
            System.setProperty("sun.net.client.defaultReadTimeout", "30000");
            httpConn.setDoInput(true);// 表示从服务器返回数据
            httpConn.setUseCaches(false);// 是否使用缓存

            httpConn.setRequestProperty("Accept", "application/json");
            httpConn.setRequestProperty("Accept-Encoding", "gzip");
            httpConn.setRequestProperty("Accept-Charset", "utf-8");
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (!TextUtils.isEmpty(RunFastApplication.token)) {
                httpConn.setRequestProperty("Authorization", "Bearer " + RunFastApplication.token);
            } else {
                RunFastApplication.token = SharedPreferenceUtil.getString("token");
                httpConn.setRequestProperty("Authorization", "Bearer " + RunFastApplication.token);
            }
            httpConn.setRequestProperty("Device", "Android");
            httpConn.setRequestProperty("Version", CommonUtils.getVersionName());
            httpConn.setRequestProperty("OEM", RunFastApplication.getAppInstance().getResources().getString(R.string.oem));
            httpConn.setRequestProperty("PackageName", CommonUtils.getPackageName());

            // Must come before connect(); once connected, the method can no longer be changed.
            httpConn.setRequestMethod("GET");// 请求方法GET

            httpConn.connect();

            // 得到server返回的响应文本
            InputStream inputStream = httpConn.getInputStream();
            // Only status 200 is read. Any other success or redirect code, such as 204, returns an
            // empty string, and error codes have already thrown at getInputStream.
            if (httpConn.getResponseCode() == 200) {
                InputStreamReader inputReader;
                String charSet = new String("utf-8");
                String encoding = httpConn.getContentEncoding();
                if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                    GZIPInputStream gzin = new GZIPInputStream(inputStream);
                    inputReader = new InputStreamReader(gzin, charSet);
                } else {
                    inputReader = new InputStreamReader(inputStream, charSet);
                }
                BufferedReader bReader = new BufferedReader(inputReader);
                String strLine;
                // 用来存储响应数据
                StringBuffer sbResponseLines = new StringBuffer();
                // 循环读取数据
                while ((strLine = bReader.readLine()) != null) {
                    sbResponseLines.append(strLine);
                }
                // 得到服务器响应信息
                strResult = sbResponseLines.toString();
                // Closing here happens only after a full read of a 200 response.
                inputStream.close();
            }
        } catch (Exception e) {
        } finally {
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }

        // 返回服务器响应数据
        return strResult;
    }

}
