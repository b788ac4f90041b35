/*
 * Serves a request from a file in the app's assets instead of the network, and reports back
 * through the same UOLRequestListener that the network path uses. The URL text after "asset:"
 * names the file. readFile loads that file with the AssetManager of the application context held
 * by UOLSingleton. executeJson then parses it with Gson into the target class, while executeString
 * hands back the raw text. The file is read on the calling thread, but every outcome is posted to
 * the main looper, so listeners run on the UI thread.
 */
package br.com.obnelia.tools.base.model.business;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.base.model.business.exception.BusinessException;
import br.com.obnelia.tools.communication.request.interf.UOLRequestListener;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetRequest<T> {

    private static final String PREFIX = "asset:";

    private final String                       mUrl;
    private final UOLRequestListener<T> mListener;
    private final Class<T>                     mClass;
    private final Gson                         mGson;

    /**
     * Matches the prefix anywhere in the URL, not only at its start, which agrees with how
     * fileName cuts it.
     */
    public static boolean isAssetUrl(@Nullable String url) {
        return url != null && url.contains(PREFIX);
    }

    public AssetRequest(@NonNull String url, @NonNull UOLRequestListener<T> listener, @NonNull Class<T> classObject, @Nullable GsonBuilder params) {
        mUrl      = url;
        mListener = listener;
        mClass    = classObject;
        // Without a builder it uses the same factory RequestBO uses, passing FALSE where RequestBO
        // passes its unescape-HTML flag.
        if (params == null) {
            params = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, Boolean.FALSE);
        }
        mGson = params.create();
    }

    public void executeJson() {
        try {
            // Any read failure, null parse or JSON failure ends in onError with status 0 and no
            // exception object.
            finalizeWithSuccess(createObjectFromContent(readFile()));
        }
        catch (BusinessException e) {
            finalizeWithError();
        }
        catch (IOException e) {
            finalizeWithError();
        }
        catch (JsonParseException e) {
            finalizeWithError();
        }
    }

    public void executeString() {
        try {
            finalizeWithSuccess((T) readFile());
        }
        catch (IOException e) {
            finalizeWithError();
        }
    }

    @NonNull
    private T createObjectFromContent(@NonNull final String fileContent) throws BusinessException {
        final T object = mGson.fromJson(fileContent, mClass);
        // Gson yields null for empty input; that case becomes a BusinessException, so executeJson
        // reports an error instead of a null success.
        if (object != null) {
            return object;
        }

        throw new BusinessException("Impossível instanciar um objeto to tipo " + mClass.getSimpleName() + " a partir do arquivo:\n" + fileContent);
    }

    @NonNull
    private String readFile() throws IOException {
        InputStream                             inputStream        = null;
        InputStreamReader                       inputStreamReader  = null;
        BufferedReader                          bufferedReader     = null;
        final AssetManager                      assets             = UOLSingleton.getInstance().getApplicationContext().getAssets();
        final StringBuilder                     builder            = new StringBuilder();

        try {
            inputStream = assets.open(fileName());
            inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;

            // Lines are appended without separators, so the returned text has no line breaks; JSON
            // still parses, but executeString results lose them.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } finally {
            // Closes from the outer reader inward and swallows each close failure, so an error
            // while closing never replaces the content or the read error.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                }
            }

            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                }
                catch (IOException e) {
                }
            }

            if (inputStream != null) {
                try {
                    inputStream.close();
                }
                catch (IOException e) {
                }
            }
        }

        return builder.toString();
    }

    @NonNull
    private String fileName() {
        // Takes everything after the first "asset:", so "asset:data/menu.json" opens
        // "data/menu.json".
        return mUrl.substring(mUrl.indexOf(PREFIX) + PREFIX.length());
    }

    private void finalizeWithSuccess(@NonNull final T resultObject) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                // Cookies and headers are null because an asset has none; RequestBO relies on the
                // null headers to skip its server-clock step.
                mListener.onSuccess(resultObject, null, null);
            }
        });
    }

    private void finalizeWithError() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            public void run() {
                mListener.onError(0, null);
            }
        });
    }
}
