/*
 * Fetches the device's country code from the public ip-api.com JSON service on a background
 * thread. The response is parsed with Gson into a CountryModel, and the code is delivered to the
 * callback on the main thread.
 */
package com.elvelix.freemessage.forios.asynctask;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.elvelix.freemessage.forios.model.CountryModel;

import java.io.InputStreamReader;
import java.net.URL;

public class GetCountryCodeAsyscTask extends AsyncTask<Void, Void, String> {
    private LoadCountryCodeCallback loadCountryCodeCallback;

    public GetCountryCodeAsyscTask(LoadCountryCodeCallback listener) {
        this.loadCountryCodeCallback = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        CountryModel countryModel;
        try {
            // Plain HTTP request, made off the main thread because doInBackground runs on a
            // worker.
            URL url = new URL("http://ip-api.com/json");
            InputStreamReader reader = new InputStreamReader(url.openStream(), "UTF-8");
            countryModel = new Gson().fromJson(reader, CountryModel.class);
        } catch (Exception e) {
            // Any failure (no network, bad URL, bad JSON) returns null, so the callback must
            // accept a null country code.
            return null;
        }
        return countryModel.getCountryCode();

    }

    @Override
    protected void onPostExecute(String countryCode) {
        super.onPostExecute(countryCode);
        loadCountryCodeCallback.callBack(countryCode);
    }

    public interface LoadCountryCodeCallback {
        void callBack(String countryCode);
    }
}
