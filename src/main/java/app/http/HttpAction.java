/*
 * Runs HTTP GET and POST requests and stream downloads, either on a pool thread (getAsync,
 * postAsync, getStream) or on the calling thread (doGet, doPost), and reports the outcome through
 * callbacks. The async entry points first ask the shared NetworkChecker whether the network is
 * usable, then hand off to the matching blocking method. Results reach the callback as the whole
 * response text, with line breaks removed, or as a negative error code: -100 for an unknown host,
 * a missing redirect target or an unhandled status, -101 for socket errors and timeouts, -102 for
 * anything else, -103 for FileNotFoundException, and -104 when the gate refuses.
 */
package app.http;

import com.gensee.utils.GenseeLog;

import app.sdk.ConfigRegistry;
import util.StringUtil;
import util.ThreadManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * 提供异步HTTP GET、POST操作的类 并利用回调处理将结果返回
 */
public class HttpAction
{
    /**
     * Log tag passed to every GenseeLog call in this class.
     */
    public static final String TAG = "AbsHttpAction";

    /**
     * Optional network gate; when null the async methods skip the availability check and always
     * attempt the request.
     */
    public NetworkChecker gate;

    public HttpAction(NetworkChecker gate)
    {
        this.gate = gate;
    }

    /**
     * Returns at once; the check and the request run later on a pool thread, so the callback is
     * invoked on that thread, not the caller's.
     */
    public void getAsync(final String url, final ResponseCallback callback)
    {
        ThreadManager.getSharedPool().submit(new Runnable()
        {
            public void run()
            {
                // Only a non-null gate that reports unavailable stops the request, with -104.
                if (!(gate == null || gate.isAvailable()))
                {
                    callback.onError(-104, "");
                    return;
                }
                doGet(url, callback);
            }
        });
    }

    /**
     * Blocking GET that follows redirects by calling itself, so the innermost call is the one that
     * delivers onResponse; the outer call's result stays null and it adds nothing.
     */
    public void doGet(String url, ResponseCallback callback)
    {
        URL u;
        InputStreamReader isr = null;
        HttpURLConnection uc = null;
        BufferedReader br = null;
        String result = null;
        try
        {
            u = new URL(url);
            uc = (HttpURLConnection) u.openConnection();
            uc.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            uc.setRequestProperty("Charset", "utf-8");
            uc.setRequestProperty("User-Agent", ConfigRegistry.getUserAgent());
            // Connect and read each time out after 15 seconds, surfacing as -101 through the
            // SocketTimeoutException branch.
            uc.setConnectTimeout(15000);
            uc.setReadTimeout(15000);
            switch (uc.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    isr = new InputStreamReader(uc.getInputStream());
                    br = new BufferedReader(isr);
                    StringBuffer sb = new StringBuffer();
                    String readLine = null;
                    // readLine drops line terminators, so a multi-line body arrives joined into
                    // one line.
                    while ((readLine = br.readLine()) != null)
                        sb.append(readLine);
                    result = sb.toString();
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307: // temporary redirect
                    String location = uc
                            .getHeaderField("Location");
                    // A redirect without a Location header cannot be followed and is reported like
                    // an unhandled status.
                    if (StringUtil.isEmpty(location))
                    {
                        callback.onError(-100, "");
                        break;
                    }
                    // carry the original query string over to the redirect target
                    int originQueryIdx = url.indexOf("?");
                    int locQueryIdx = location.indexOf("?");
                    if (locQueryIdx == -1)
                    {
                        if (originQueryIdx != -1)
                            location += url.substring(originQueryIdx);
                    }
                    else
                    {
                        if (originQueryIdx != -1)
                            location += "&"
                                    + url.substring(originQueryIdx + 1);
                    }
                    // Each redirect hop opens a fresh connection; this connection is still
                    // disconnected in the finally block after the nested call returns.
                    doGet(location, callback);
                    break;
                default:
                    callback.onError(-100, "");
                    break;
            }
        }
        catch (UnknownHostException e)
        {
            callback.onError(-100, "");
            GenseeLog.b(TAG, e);
        }
        catch (FileNotFoundException e0)
        {
            callback.onError(-103, "");
        }
        catch (SocketTimeoutException ex01)
        {
            callback.onError(-101, "");
            GenseeLog.b(TAG, ex01);
        }
        catch (SocketException ex2)
        {
            callback.onError(-101, "");
            GenseeLog.b(TAG, ex2);
        }
        catch (Exception e1)
        {
            callback.onError(-102, "");
            GenseeLog.b(TAG, e1);
        }
        finally
        {
            if (uc != null)
            {
                uc.disconnect();
            }
            if (isr != null)
            {
                try
                {
                    isr.close();
                    isr = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // Runs after cleanup, so onResponse never fires while the connection is still open; on
        // every error path result is null and only onError has been called.
        if (result != null)
        {
            callback.onResponse(result);
        }
        // Logs on every path, so a failed request logs "result null".
        GenseeLog.a(TAG, "getReq " + url + " result " + result);
    }

    /**
     * Same flow as getAsync, but ends in doPost with the given body.
     */
    public void postAsync(final String strUrl, final String param,
            final ResponseCallback callback)
    {
        ThreadManager.getSharedPool().submit(new Runnable()
        {
            public void run()
            {
                if (!(gate == null || gate.isAvailable()))
                {
                    callback.onError(-104, "");
                    return;
                }
                doPost(strUrl, param, callback);
            }
        });
    }

    /**
     * Static, so it ignores any gate and never reports -104; a null or empty URL fails at once on
     * the caller's thread with -102.
     */
    public static void getStream(final String strUrl,
            final NetworkChecker.StreamCallback callback)
    {
        if (strUrl == null || "".equals(strUrl))
        {
            if (callback != null)
            {
                callback.onError(-102, "");
            }
            return;
        }
        ThreadManager.getSharedPool().submit(new Runnable()
        {
            public void run()
            {
                URL url = null;
                int resultCode = -1;
                InputStream inputStream = null;
                try
                {
                    // Starts as -102 so that parse failures, I/O errors and unlisted HTTP statuses
                    // all report -102 unless a status below replaces it.
                    resultCode = -102;
                    GenseeLog.a(TAG, "getStream addr = " + strUrl);
                    url = new URL(strUrl);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestProperty("User-Agent",
                            ConfigRegistry.getUserAgent());
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    int responseCode = conn.getResponseCode();
                    // Only 404, 503 and 506 are passed through as the error code; any other non-OK
                    // status leaves the stream null and reports -102.
                    if (responseCode == HttpURLConnection.HTTP_OK)
                    {
                        inputStream = conn.getInputStream();
                    }
                    else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND
                            || responseCode == 503 || responseCode == 506)
                    {
                        resultCode = responseCode;
                    }
                }
                catch (MalformedURLException e1)
                {
                    e1.printStackTrace();
                    if (callback != null)
                    {
                        callback.onError(resultCode, "");
                    }
                    return;
                }
                catch (UnknownHostException ex)
                {
                    resultCode = -100;
                    if (callback != null)
                    {
                        callback.onError(resultCode, "");
                    }
                    return;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    if (callback != null)
                    {
                        callback.onError(resultCode, "");
                    }
                    return;
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                    if (callback != null)
                    {
                        callback.onError(resultCode, "");
                    }
                    return;
                }
                catch (Throwable e)
                {
                    if (callback != null)
                    {
                        callback.onError(-102, "");
                    }
                    throw e;
                }
                if (callback != null)
                {
                    // Reached on a non-OK status, where no exception was thrown but no stream was
                    // opened.
                    if (inputStream == null)
                    {
                        callback.onError(resultCode, "");
                    }
                    else
                    {
                        // The stream is closed as soon as onStream returns, so the callback must
                        // read all it needs before returning.
                        callback.onStream(inputStream);
                        try
                        {
                            inputStream.close();
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Blocking POST that sends param as the UTF-8 request body; param must be non-null, since a
     * null one throws and is reported as -102.
     */
    public void doPost(String strUrl, String param, ResponseCallback callback)
    {
        URL url = null;
        HttpURLConnection conn = null;
        InputStreamReader in = null;
        BufferedReader buffer = null;
        String result = null;
        try
        {
            GenseeLog.a(TAG, "doPostRequest " + strUrl + " param = " + param);
            url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("User-Agent", ConfigRegistry.getUserAgent());
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            // Writing the body before asking for the response code is required; getResponseCode
            // sends the request, after which the output stream can no longer be used.
            DataOutputStream os = new DataOutputStream(conn.getOutputStream());
            os.write(param.getBytes("utf-8"));
            os.flush();
            os.close();
            switch (conn.getResponseCode())
            {
                case HttpURLConnection.HTTP_OK:
                    in = new InputStreamReader(conn.getInputStream());
                    buffer = new BufferedReader(in);
                    String inputLine = null;
                    StringBuffer sb = new StringBuffer();
                    while ((inputLine = buffer.readLine()) != null)
                        sb.append(inputLine);
                    result = sb.toString();
                    // Logs the URL, parameters and body of each successful response.
                    GenseeLog.a(TAG, "doPostRequest strUrl " + strUrl
                            + " param " + param + " result " + result);
                    break;
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case 307: // temporary redirect
                    String location = conn.getHeaderField("Location");
                    if (StringUtil.isEmpty(location))
                    {
                        callback.onError(-100, "");
                        break;
                    }
                    // The redirect is sent as a fresh POST with the same body to Location as
                    // given; unlike doGet, no query string is carried over, and the nested call
                    // delivers the result.
                    doPost(location, param, callback);
                    break;
                default:
                    callback.onError(-100, "");
                    break;
            }
        }
        catch (UnknownHostException e0)
        {
            callback.onError(-100, "");
            GenseeLog.b(TAG, e0);
        }
        catch (FileNotFoundException e)
        {
            callback.onError(-103, "");
        }
        catch (SocketTimeoutException ex01)
        {
            callback.onError(-101, "");
            GenseeLog.b(TAG, ex01);
        }
        catch (SocketException ex2)
        {
            callback.onError(-101, "");
            GenseeLog.b(TAG, ex2);
        }
        catch (Exception e2)
        {
            callback.onError(-102, "");
            GenseeLog.b(TAG, e2);
        }
        finally
        {
            // Disconnect runs before the reader is closed, mirroring doGet.
            if (conn != null)
            {
                conn.disconnect();
            }
            if (in != null)
            {
                try
                {
                    in.close();
                    in = null;
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // As in doGet, onResponse fires only after cleanup and only on a direct 200 response.
        if (result != null)
        {
            callback.onResponse(result);
        }
    }

}
