/*
 * Hosts the authorization navigation graph that moves between the accept and denied fragments,
 * with the action bar hidden. It also serves as the scope of the shared AuthorizationViewModel.
 */
package com.fendaria.screenrecord.feature.authorization

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation

import com.fendaria.screenrecord.R

class AuthorizationActivity : AppCompatActivity() {

    private lateinit var navDestination: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authorization)

        supportActionBar?.setDisplayShowCustomEnabled(false)
        supportActionBar?.hide()

        // Looks up the controller of the navigation host with id authorization_navigation in the
        // layout set just above.
        navDestination = Navigation.findNavController(this, R.id.authorization_navigation)
    }

    // Back navigation is disabled on the authorization screens.
    override fun onBackPressed() {

    }


}
