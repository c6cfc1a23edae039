/*
 * Declares the HTTP API that registers a device and updates it, and builds a Retrofit client for
 * that API. Each call returns a coroutine Deferred that the caller awaits, and Gson converts the
 * JSON body both ways. getDeviceInfo posts a description of the device, and updateDevice sends
 * changes for the id given in the path.
 */
package com.briledor.android.modules.idssimo.api

import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import com.briledor.android.modules.idssimo.api.models.requests.DeviceInfoRequest
import com.briledor.android.modules.idssimo.api.models.requests.UpdateDeviceRequest
import com.briledor.android.modules.idssimo.api.models.responses.DeviceInfoResponse
import com.briledor.android.modules.idssimo.api.models.responses.UpdateDeviceResponse
import kotlinx.coroutines.Deferred
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface IdssimoService {
    /**
     * The path starts with a slash, so Retrofit resolves it against the host root and ignores any
     * path part of the base URL.
     */
    @POST("/api/1/devices")
    fun getDeviceInfo(@Body deviceInfoRequest: DeviceInfoRequest):Deferred<DeviceInfoResponse>

    /**
     * Retrofit URL-encodes the id before putting it in the {id} placeholder.
     */
    @PUT("/api/1/devices/{id}")
    fun updateDevice(@Path("id") id:String,@Body updateDeviceRequest: UpdateDeviceRequest):Deferred<UpdateDeviceResponse>


    companion object {
        // Each call builds a new OkHttpClient with default settings and a new Retrofit instance.
        fun createService(): IdssimoService {

            val okHttpClient = OkHttpClient.Builder().build()

            return Retrofit.Builder()
                    // The system property "account.api.url" points a run or a test at another server.
                    .baseUrl(System.getProperty("account.api.url", "https://accounts.example"))
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
                    .create(IdssimoService::class.java)
        }
    }

}
