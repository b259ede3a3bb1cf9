package de.solritor.hallo_oma.api.network

import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import de.solritor.hallo_oma.BuildConfig
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.time.OffsetDateTime

/**
 * One Retrofit instance; every service from createService shares its base URL, Gson setup and HTTP
 * client.
 */
class ApiClient {

    /**
     * The system property hallo_oma.base_url (set by tests and the start command to the stub
     * server) wins over BuildConfig.BASE_URL. Always ends with the slash Retrofit needs.
     */
    val baseUrl: String = (System.getProperty("hallo_oma.base_url") ?: BuildConfig.BASE_URL).trimEnd('/') + "/"

    /**
     * nullSafe keeps JSON null away from the adapter, so a null date reads back as null instead of
     * failing in parse.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(OffsetDateTime::class.java, OffsetDateTimeAdapter().nullSafe())
        .create()

    // Calls run on the subscribing thread, so the callers' subscribeOn decides where.
    private val retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(RxJava3CallAdapterFactory.createSynchronous())
        .build()

    fun <S> createService(serviceClass: Class<S>): S = retrofit.create(serviceClass)

    /** Reads and writes dates as ISO-8601 strings, e.g. 2024-05-01T10:15:30+02:00. */
    private class OffsetDateTimeAdapter : TypeAdapter<OffsetDateTime>() {
        override fun write(out: JsonWriter, value: OffsetDateTime) {
            out.value(value.toString())
        }

        // A string not in ISO-8601 offset form makes parse throw DateTimeParseException, failing
        // the whole conversion.
        override fun read(reader: JsonReader): OffsetDateTime = OffsetDateTime.parse(reader.nextString())
    }
}
