/*
 * Opens the phone dialer prefilled with the tenant's primary phone by building a tel: URI from
 * that value and starting an ACTION_DIAL activity from the given context.
 */
package com.renlefen.staff

import android.content.Context
import android.content.Intent
import android.net.Uri

internal class InvoiceCardDialPhone(private val invoice: Invoice, private val context: Context) : ()->Unit {
    override fun invoke() {
        val intent = Intent(
            Intent.ACTION_DIAL,
            Uri.parse("tel:${invoice.tenant.primaryPhone}")
        )
        context.startActivity(intent)
    }
}
