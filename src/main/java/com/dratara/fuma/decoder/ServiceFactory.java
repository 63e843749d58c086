/*
 * Builds one of several objects on each invoke() through Kotlin's Function0, picked by type: 0 and
 * 1 delegate to ServerDecodeService, 2 creates a Retrofit ApiService, and any other value gives an
 * ML Kit barcode scanner.
 */
package com.dratara.fuma.decoder;

import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ServiceFactory implements kotlin.jvm.functions.Function0<Object> {

    public final int type;

    public ServiceFactory(int type) {
        this.type = type;
    }

    @Override
    public Object invoke() {
        // invoke() returns Object, so each caller must cast to the type its branch produces.
        switch (this.type) {
            case 0:
                return ServerDecodeService.buildOkHttpClient();
            case 1:
                return ServerDecodeService.buildApi();
            case 2:
                // Retrofit requires the base URL to end with a slash. The shared
                // ApiClient client is reused, and Gson converts the bodies.
                return new Retrofit.Builder().baseUrl(app.network.ApiClient.getBaseUrl()).client(app.network.ApiClient.okHttpClient).addConverterFactory(GsonConverterFactory.create()).build().create(app.network.ApiService.class);
            default:
                // The scanner options are built on each call, with format mask 0.
                return BarcodeScanning.getClient(new BarcodeScannerOptions.Builder().setBarcodeFormats(0).build());
        }
    }
}
