/*
 * Retrofit interface whose single GET returns the config JSON as ConfigData.
 */
package com.sollerex.animehd181220.network

import retrofit2.Call
import retrofit2.http.GET

interface ConfigService {
    @GET("com_sollerex_animehd181220.json")
    fun fetchConfig(): Call<ConfigData?>
}
