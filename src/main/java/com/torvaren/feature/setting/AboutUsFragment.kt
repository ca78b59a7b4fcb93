/*
 * Shows the installed version name through the version string resource. Going back pops the
 * fragment back stack that BaseActivity.addFragment added this fragment to.
 */
package com.torvaren.feature.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torvaren.projectbase.R
import databinding.FragmentAboutUsBinding
import extensions.setOnSingleClick

class AboutUsFragment : Fragment() {

    companion object {
        fun newInstance() = AboutUsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentAboutUsBinding.inflate(inflater)
        val context = requireContext()
        // The version name comes from the installed package, so it follows the build's version.
        // The test expects "Version 1.0".
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        binding.tvVersion.text = getString(R.string.version, version)
        binding.ivBack.setOnSingleClick { parentFragmentManager.popBackStack() }
        return binding.root
    }
}
