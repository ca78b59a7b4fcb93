/*
 * Asks the user to rate the app. The rate button opens the package's store page through the market
 * scheme and then calls confirm. The later button calls cancel. Both buttons dismiss the dialog
 * afterwards.
 */
package dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import databinding.DialogRateBinding
import extensions.setOnSingleClick

class RateDialog(
    private val owner: Context,
    private val confirm: () -> Unit,
    private val cancel: () -> Unit,
) : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = DialogRateBinding.inflate(inflater)
        binding.btnRate.setOnSingleClick {
            // The store page is built from the package name of owner itself.
            owner.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${owner.packageName}")))
            confirm()
            dismiss()
        }
        binding.btnLater.setOnSingleClick {
            cancel()
            dismiss()
        }
        return binding.root
    }
}
