package com.sollerex.animehd181220.network

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlin.AppConstants

/**
 * Holds the one Retrofit service for the remote config. The system property "config_url" may
 * point it at another host for a run; by default it reads AppConstants.firebaseUrl.
 */
object NetworkService {
    private lateinit var service: ConfigService

    fun initialize() {
        service = Retrofit.Builder()
            .baseUrl(System.getProperty("config_url") ?: AppConstants.firebaseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ConfigService::class.java)
    }

    fun getService(): ConfigService = service
}
