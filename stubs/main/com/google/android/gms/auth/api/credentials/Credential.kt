// Stand-in for Google Play services' Credential (play-services-auth): the credential store is a
// service of the device, which these machines lack; an email (id) and password pair.
package com.google.android.gms.auth.api.credentials

import android.os.Parcel
import android.os.Parcelable

class Credential private constructor(val id: String, val password: String?) : Parcelable {

    class Builder(private val id: String) {
        private var password: String? = null

        fun setPassword(password: String?) = apply { this.password = password }

        fun build() = Credential(id, password)
    }

    override fun describeContents() = 0

    /**
     * Only id and password are parceled; Play services' Credential also carries a name, picture
     * and account type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(password)
    }

    companion object {
        /** The intent extra under which a picked credential is returned. */
        const val EXTRA_KEY = "com.google.android.gms.credentials.Credential"

        @JvmField
        val CREATOR = object : Parcelable.Creator<Credential> {
            override fun createFromParcel(source: Parcel) = Credential(source.readString()!!, source.readString())
            override fun newArray(size: Int) = arrayOfNulls<Credential>(size)
        }
    }
}
