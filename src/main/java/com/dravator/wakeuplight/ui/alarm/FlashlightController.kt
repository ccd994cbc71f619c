/*
 * Turns the camera flash on and off as a steady light by one of two paths: the CameraManager torch
 * mode on Marshmallow and later, or an opened Camera showing a preview in torch flash mode. turnOn
 * tries the torch path first and falls back to the preview path when it fails. updateState records
 * which path worked, so turnOff undoes the same one. The preview path needs a SurfaceHolder, which
 * attachSurface tracks through surface callbacks; these also turn a preview-based light off when
 * the surface is destroyed or changes. Failures are logged, and several failure paths also record
 * a negative rating event.
 */
package com.dravator.wakeuplight.ui.alarm

import android.annotation.TargetApi
import android.hardware.Camera
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.view.SurfaceHolder
import android.view.SurfaceView
import timber.log.Timber
import com.dravator.wakeuplight.helpers.PlatformHelper
import com.dravator.wakeuplight.ui.rating.AppRaterController
import com.dravator.wakeuplight.util.ErrorLogger
import javax.inject.Inject

class FlashlightController @Inject constructor(
        private val appRaterController: AppRaterController,
        private val cameraManager: CameraManager,
        private val platformHelper: PlatformHelper
) {
    private var camera: Camera? = null
    private var surfaceHolder: SurfaceHolder? = null
    /**
     * True when the light was turned on through the torch API; it decides which turn-off path runs
     * and whether surface changes turn the light off.
     */
    private var newApiActive = false
    private var cameraId: String? = null
    /**
     * Guards both directions: turnOn does nothing while on, and turnOff does nothing while off, so
     * repeated calls from a one-second timer are cheap.
     */
    private var torchEnabled = false

    fun attachSurface(surfaceView: SurfaceView) {
        val surfaceUpdateCallback = object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                Timber.d("surfaceCreated $holder")
                surfaceHolder = holder
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                Timber.d("surfaceDestroyed")
                surfaceHolder = null
                // A running preview cannot outlive its surface, but torch mode does not use the
                // surface, so only the preview path is turned off here.
                if (!newApiActive) {
                    turnOff()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
                Timber.d("surfaceChanged, old holder $surfaceHolder, new holder $holder")
                surfaceHolder = holder
                if (!newApiActive) {
                    turnOff()
                }
            }
        }
        surfaceView.holder.addCallback(surfaceUpdateCallback)
    }

    // Torch mode on newer platforms, camera preview with the torch flash mode otherwise
    fun turnOn() {
        if (torchEnabled) return
        // If the torch call fails, the preview path is tried in the same call, and the state is
        // updated only for the path that reported success.
        if (platformHelper.isMarshmallowOrLater() && turnOnNewApi()) {
            updateState(true, true)
        } else if (turnOnLegacy()) {
            updateState(true, false)
        }
    }

    @TargetApi(23)
    private fun turnOnNewApi(): Boolean {
        try {
            // first throws NoSuchElementException when no camera reports a flash; the catch turns
            // that into false, so turnOn falls back to the preview path.
            cameraId = cameraManager.cameraIdList.first { isFlashAvailable(it) }
            cameraId?.let {
                cameraManager.setTorchMode(it, true)
                Timber.d("Flash turned on using new api")
                return true
            }
        } catch (e: Exception) {
            ErrorLogger.log(e, "Failed to turn flash on using new api")
        }
        return false
    }

    private fun isFlashAvailable(cameraId: String) =
            cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) ?: false

    private fun turnOnLegacy(): Boolean {
        var newCamera = camera
        val surface = surfaceHolder
        // Fails fast while a camera is already held or before surfaceCreated has supplied a
        // holder; torchEnabled stays false, so a later call can try again.
        if (newCamera != null || surface == null) return false
        try {
            newCamera = Camera.open()
            val parameters = newCamera.parameters
            parameters.flashMode = Camera.Parameters.FLASH_MODE_TORCH
            newCamera.parameters = parameters

            newCamera.setPreviewDisplay(surface)
            newCamera.startPreview()

            Timber.d("Flash turned on")
            camera = newCamera
            return true
        } catch (e: Exception) {
            // A camera opened before the failure is let go, so a later open can take it.
            newCamera?.release()
            camera = null
            ErrorLogger.log(e, "Failed to turn flash on")
            appRaterController.recordNegativeEvent()
            return false
        }
    }


    fun turnOff() {
        if (!torchEnabled) return
        if (newApiActive) {
            // On failure the state stays on, so a later turnOff retries the same path; updateState
            // keeps newApiActive through its default argument.
            if (turnOffNewApi()) updateState(false)
        } else {
            if (turnOffLegacy()) updateState(false)
        }
    }

    private fun updateState(torchOn: Boolean, newApi: Boolean = newApiActive) {
        torchEnabled = torchOn
        newApiActive = newApi
    }

    @TargetApi(23)
    private fun turnOffNewApi(): Boolean {
        // With no camera id recorded, there is nothing to switch off and the call reports failure.
        cameraId?.let {
            try {
                cameraManager.setTorchMode(it, false)
                Timber.d("Flash turned off using new api")
                return true
            } catch (e: Exception) {
                ErrorLogger.log(e, "Failed to turn flash off using new api")
                appRaterController.recordNegativeEvent()
                return false
            }
        }
        return false
    }

    private fun turnOffLegacy(): Boolean {
        val localCamera = camera
        if (localCamera == null) return false
        try {
            // If stopPreview or release throws, camera keeps its reference and false is returned,
            // so the torch still counts as on.
            localCamera.stopPreview()
            localCamera.release()
            camera = null
            Timber.d("Flash turned off")
        } catch (e: Exception) {
            ErrorLogger.log(e, "Failed to turn flash off")
            appRaterController.recordNegativeEvent()
            return false
        }
        return true
    }
}
