/*
 * Activity-scoped state shared by the authorization fragments, holding an isBack flag.
 */
package com.fendaria.screenrecord.feature.authorization

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AuthorizationViewModel : ViewModel() {

    var isBack : MutableLiveData<Boolean> = MutableLiveData(false)
}
