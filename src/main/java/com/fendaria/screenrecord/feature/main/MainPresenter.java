/*
 * Presenter for the main screen. It loads the user's test list through apiStores and passes the
 * result, an error or the loading state to the attached MainView. Before it asks the view to open
 * the test-start screen, it saves the selected test in the session. It also runs a version check
 * and hands the integer "valid" field of the reply to the view. Each request goes through
 * addSubscribe and reports back via a NetworkCallback.
 */
package com.fendaria.screenrecord.feature.main;

import android.app.Activity;
import android.content.Intent;

import com.fendaria.screenrecord.base.ui.BasePresenter;
import com.fendaria.screenrecord.feature.startTest.StartTestActivity;
import com.fendaria.screenrecord.models.Test;
import com.fendaria.screenrecord.network.NetworkCallback;
import com.fendaria.screenrecord.utils.session.SessionUserManager;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class MainPresenter extends BasePresenter<MainView> {

    /**
     * The view is attached as soon as the presenter is built, so the callbacks below can use the
     * inherited view field.
     */
    MainPresenter(MainView view) {
        super.attachView(view);
    }

    /**
     * Fetches the tests of the user token for a filter and a device type. The list goes to
     * getDataSuccess; RefreshData runs the same request but delivers to getRefreshList.
     */
    void loadData(String token, int filter, int deviceType) {
        if (view != null) {
            view.showLoading();
        }

        addSubscribe(apiStores.getTests(token, filter, deviceType), new NetworkCallback<List<Test>>() {

            @Override
            public void onSuccess(List<Test> object) {
                view.getDataSuccess(object);
            }

            @Override
            public void onFailure(String msg) {
                view.getDataFail(msg);
            }
            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });

    }

    /**
     * Sends the same request as loadData, and failure and finish are handled the same way. Only
     * success differs: it goes to getRefreshList, so the view can tell a refresh apart from the
     * first load.
     */
    void RefreshData(String token, int filter, int deviceType) {
        if (view != null) {
            view.showLoading();
        }

        addSubscribe(apiStores.getTests(token, filter, deviceType), new NetworkCallback<List<Test>>() {

            @Override
            public void onSuccess(List<Test> object) {
                view.getRefreshList(object);
            }

            @Override
            public void onFailure(String msg) {
                view.getDataFail(msg);
            }
            @Override
            public void onFinish() {
                view.hideLoading();
            }
        });
    }

    void getItem(Test test, Activity activity)
    {
        // The chosen test is saved in the session before navigation, so StartTestActivity can read
        // it from there. The intent is given to the view, which starts it.
        SessionUserManager.setTest(activity,test);
        Intent intent = new Intent(activity, StartTestActivity.class);
        view.moveToDetail(intent);
    }

    void getVersion() {
        addSubscribe(apiStores.getVersion("5.1.30", 1), new NetworkCallback<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody object) {
                try {

                    // The body is read once as text and parsed as a JSON object. If the "valid"
                    // key is missing or not an integer, a JSONException is thrown and only logged,
                    // so RedirectToStore is not called.
                    JSONObject jobj = new JSONObject(object.string());
                    int valid = jobj.getInt("valid");

                    view.RedirectToStore(valid);
                } catch (JSONException | IOException e) {
                    e.printStackTrace();
                }
            }

            // Failure and finish are both ignored. If no parsed reply arrives, the view simply
            // gets no version result.
            @Override
            public void onFailure(String msg) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

}
