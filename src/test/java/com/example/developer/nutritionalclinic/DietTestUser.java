package com.example.developer.nutritionalclinic;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jaldania.litesdk.android.cache.DataCache;
import com.jaldania.litesdk.android.utils.EnvManager;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import yymz.host.TestUser;
import yymz.server.AccountApi;
import yymz.server.ApiServer;

/** A new user logged in through the app's DataCache.login, and the calls a test makes to the server for them. */
final class DietTestUser {
    final AccountApi.User user;
    final ApiServer server;
    private final EnvManager env;

    DietTestUser(ApiServer server, Application app) {
        this.server = server;
        env = EnvManager.getInstance(app);
        this.user = TestUser.login(server, app);
    }

    /** "status body" of a call to the server with this user's token. */
    String call(String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(server.base() + path)
                .header("authorization", env.getToken_type() + " " + env.getToken());
        if (!"GET".equals(method)) {
            request.method(method, RequestBody.create(MediaType.parse("application/json"), json == null ? "" : json));
        }
        Response response = new OkHttpClient().newCall(request.build()).execute();
        return response.code() + " " + response.body().string();
    }

    /** A nutrition-clinic visit (160 cm, 55 kg before pregnancy, light work, one baby). */
    void visit(int week, int day, double weightNow) throws IOException {
        String answer = call("POST", "api/yymz/" + user.id, "{\"Diff\":\"Lightly\",\"GESTATION_WEEK\":" + week
                + ",\"GESTATION_DAY\":" + day + ",\"HEIGHT\":160,\"WEIGHT\":55,\"WEIGHT_NOW\":" + weightNow + ",\"BABY_NUM_ID\":1}");
        assertTrue(answer, answer.startsWith("200 "));
    }
}
