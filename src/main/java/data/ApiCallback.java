package data;

import com.google.gson.JsonObject;
import com.zenneren.allformatplayer.allvideoplayerhd.Activity.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Answer of the settings request. It may run off the main thread, so it only stores the result;
 * DataLoadTask applies it on the main thread.
 */
public class ApiCallback implements Callback<JsonObject> {
    public static volatile JsonObject settings;
    public static volatile boolean failed;

    public ApiCallback(SplashActivity activity) {
        // A new request starts with no answer yet.
        settings = null;
        failed = false;
    }

    @Override
    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
        if (response.isSuccessful() && response.body() != null) {
            settings = response.body();
        } else {
            failed = true;
        }
    }

    @Override
    public void onFailure(Call<JsonObject> call, Throwable t) {
        failed = true;
    }
}
