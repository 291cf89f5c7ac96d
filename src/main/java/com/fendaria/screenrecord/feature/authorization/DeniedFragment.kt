/*
 * Shown after a permission refusal. Its button opens the app's system details settings page, where
 * the user can grant permissions by hand. When that page returns, the fragment rechecks the listed
 * permissions. If all are granted it starts MainActivity and finishes the host activity; otherwise
 * it stays on this screen and the button can be pressed again.
 */
package com.fendaria.screenrecord.feature.authorization

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

import com.fendaria.screenrecord.R
import com.fendaria.screenrecord.feature.main.MainActivity

class DeniedFragment : Fragment(), View.OnClickListener {

    private val REQUEST_CODE_PERMISSIONS = 43
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO,
                                      Manifest.permission.ACCESS_NETWORK_STATE,
                                      Manifest.permission.ACCESS_WIFI_STATE,
                                      Manifest.permission.READ_PHONE_STATE,
                                      Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val model : AuthorizationViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val deniedView = inflater.inflate(R.layout.fragment_denied, container, false)
        deniedView.findViewById<Button>(R.id.denied_button).setOnClickListener(this)

        return deniedView
    }

    override fun onClick(v: View?) {
       if (v?.id == R.id.denied_button){
           openingAuthorization()
       }
    }

    /**
     * The settings page's resultCode is ignored, and the actual permission state is queried
     * instead. Only the listed permissions are checked here, not the overlay setting.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE_PERMISSIONS && allPermissionsAreAuthorized()){
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
        }
    }

    private fun openingAuthorization(){
        startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                      Uri.parse("package:${context?.packageName}")),
                               REQUEST_CODE_PERMISSIONS)
        activity?.stopLockTask()
    }

    /**
     * Below API 23 this returns true. A null context never counts as denied, because the safe call
     * yields null instead of PERMISSION_DENIED.
     */
    private fun allPermissionsAreAuthorized() : Boolean{
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            for (permission in permissions){
                if(context?.checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED){
                    return false
                }
            }
        }

        return true
    }
}
