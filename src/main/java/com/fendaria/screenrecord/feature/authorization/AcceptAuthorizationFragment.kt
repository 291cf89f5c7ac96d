/*
 * Shows a scrolling list that explains each permission, with an accept button that drives a
 * two-stage grant flow. On API 23 and above a tap first opens the system overlay settings page if
 * drawing over other apps is not yet allowed. When that page returns, the runtime permissions are
 * requested. On older versions, or when the overlay is already allowed, they are requested
 * directly. The permission result either starts MainActivity and finishes the host activity, or
 * navigates to the denied screen. The fragment shares the activity-scoped AuthorizationViewModel
 * and clears its isBack flag on each tap.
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

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.Navigation
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.fendaria.screenrecord.R
import com.fendaria.screenrecord.feature.main.MainActivity

class AcceptAuthorizationFragment : Fragment(), View.OnClickListener {

    private lateinit var scrollView: NestedScrollView
    private lateinit var buttonAccept: Button
    private lateinit var viewAuth: View

    private lateinit var recyclerView: RecyclerView
    /**
     * Holds the same LinearLayoutManager instance as linearLayoutManager once initRecyclerView has
     * run.
     */
    private lateinit var viewAdapter: RecyclerView.Adapter<*>
    private lateinit var viewManager : RecyclerView.LayoutManager
    private lateinit var linearLayoutManager: LinearLayoutManager

    /**
     * Matched in onActivityResult to recognise the return from the overlay settings page; it must
     * stay different from PERMISSIONS_REQUEST so the two callbacks are not confused.
     */
    private val REQUEST_CODE = 43

    /**
     * These runtime permissions are requested together and checked one by one in
     * allPermissionsAreAuthorized.
     */
    private val permissions = arrayOf(Manifest.permission.RECORD_AUDIO,
                                      Manifest.permission.ACCESS_NETWORK_STATE,
                                      Manifest.permission.ACCESS_WIFI_STATE,
                                      Manifest.permission.READ_PHONE_STATE,
                                      Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private val PERMISSIONS_REQUEST = 100
    /**
     * Scoped to the host activity, so both authorization fragments get the same instance.
     */
    private val model : AuthorizationViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If everything is already granted (the overlay too from API 23), this screen is skipped
        // and the host activity is replaced by MainActivity before any view is built.
        if (allPermissionsAreAuthorized() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context))){
            startActivity(Intent(context, MainActivity::class.java))
            activity?.finish()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewAuth = inflater.inflate(R.layout.fragment_accept_authorization, container, false)

        scrollView = viewAuth.findViewById(R.id.authorization_scrollview)
        recyclerView = viewAuth.findViewById(R.id.authorization_recycler_view)
        buttonAccept = viewAuth.findViewById(R.id.authorization_button)

        scrollView.isNestedScrollingEnabled = true

        buttonAccept.setOnClickListener(this)

        initRecyclerView()

        return viewAuth
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.authorization_button){
            getDrawOverlays()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (requestCode == PERMISSIONS_REQUEST){
            var permissionDenied = false

            if (grantResults.isNotEmpty()){
                for (result in grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED){
                        permissionDenied = true
                        break
                    }
                }
            }

            // With grants [GRANTED, DENIED, …] the loop stops at the second entry and the user
            // goes to the denied screen. An empty grantResults leaves permissionDenied false, so
            // it passes this check like a full grant. Below API 23 the overlay test is skipped.
            if (permissionDenied == false && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                        || Settings.canDrawOverlays(context)
                        || Settings.canDrawOverlays(context))) {
                startActivity(Intent(context, MainActivity::class.java))
                activity?.finish()
            }
            else{
                Navigation.findNavController(viewAuth).navigate(R.id.action_accept_to_denied)
            }
        }
    }

    /**
     * Any result from the overlay page, granted or not, moves on to the runtime request. The
     * overlay state is checked again in onRequestPermissionsResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQUEST_CODE){
            openingAuthorization()
        }
    }

    private fun initRecyclerView (){
        linearLayoutManager = LinearLayoutManager(requireContext())
        viewManager = linearLayoutManager

        recyclerView.apply {
            setHasFixedSize(true)
            layoutManager = viewManager
        }

        viewAdapter = AuthorizationAdapter(requireContext())
        recyclerView.adapter = viewAdapter
    }

    /**
     * The answer arrives in onRequestPermissionsResult under PERMISSIONS_REQUEST.
     */
    private fun openingAuthorization(){
        requestPermissions(permissions, PERMISSIONS_REQUEST)
    }

    private fun checkDrawOverlayPermission(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (!Settings.canDrawOverlays(context)) {
                val myIntent = Intent(
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:${context?.packageName}")
                )
                startActivityForResult(myIntent, REQUEST_CODE)
                // The settings page is opened before leaving lock task mode, and the flow resumes
                // in onActivityResult.
                activity?.stopLockTask()
            }
        }
    }

    /**
     * Entry point for the accept button. Either route ends in the runtime request, directly or
     * after the overlay page returns.
     */
    private fun getDrawOverlays(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                checkDrawOverlayPermission()
            }
            else {
                openingAuthorization()
            }
        } else {
            openingAuthorization()
        }

        model.isBack.value = false
    }

    /**
     * Below API 23 this returns true without checking, because runtime checks do not exist there.
     * If context is null the safe call yields null, which is not PERMISSION_DENIED, so that
     * permission counts as granted.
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
