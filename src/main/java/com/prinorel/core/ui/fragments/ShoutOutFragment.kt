/*
 * Lets the user hear a sample shout-out, record their own voice into one fixed m4a file in
 * external storage, play it back and upload it, optionally with a name typed into a bottom sheet.
 * The record button cycles through states kept in audioFile and audioRecorder: after RECORD_AUDIO
 * is granted, one tap starts recording, the next stops it, and a later tap clears the reference
 * and starts over. Playback and upload both need audioFile, which onCreate also sets when a
 * recording already exists on disk. While the fragment is resumed, other playing content is
 * paused, and it is resumed again when the fragment pauses. Rx subscriptions are added to the
 * inherited disposables.
 */
package com.prinorel.core.ui.fragments

import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.github.piasy.rxandroidaudio.AudioRecorder
import com.github.piasy.rxandroidaudio.PlayConfig
import com.github.piasy.rxandroidaudio.RxAudioPlayer
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.norlazo.models.menuItems.PageType
import com.norlazo.models.menuItems.ShoutOutMenuItemModel
import com.norlazo.utils.AppColorHelper
import com.norlazo.utils.AppModelHelper
import com.prinorel.core.R
import com.prinorel.core.databinding.FragmentShoutoutBinding
import com.prinorel.core.databinding.ShoutoutNameBtmSheetBinding
import com.prinorel.core.network.requests.RequestCallback
import com.prinorel.core.network.requests.UploadShoutOutRequest
import com.prinorel.core.services.StationManager
import com.prinorel.core.utils.FileUtils
import com.prinorel.core.utils.PlayerAction
import com.prinorel.core.utils.isAnythingPlaying
import com.prinorel.core.utils.fireContentAgnosticAction
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.io.File
import timber.log.Timber

class ShoutOutFragment : BaseMenuFragment() {

    companion object {
        /**
         * Joined to the external storage folder in onCreate, so every recording and every playback
         * uses this same path.
         */
        const val SHOUT_OUT_FILENAME = "shout-out.m4a"

        fun newInstance(): ShoutOutFragment {
            return ShoutOutFragment()
        }
    }

    private lateinit var binding: FragmentShoutoutBinding
    private var bottomSheetDialog: BottomSheetDialog? = null
    private var shoutOutFilePath: String = "" // folder/shout-out.m4a
    /**
     * Non-null means a recording exists on disk or is being recorded; recordShoutOut treats null
     * as the signal to start a fresh recording.
     */
    private var audioFile: File? = null
    /**
     * Set only when a recording is started in this instance; a file found in onCreate leaves it
     * null, so the next record tap goes to the reset branch.
     */
    private var audioRecorder: AudioRecorder? = null
    private var rxAudioPlayer: RxAudioPlayer? = null
    /**
     * True only when onFragmentResumed paused other playback, so onFragmentPaused resumes only
     * what this screen paused.
     */
    private var wasSomethingPlaying = false

    private var shoutOutMenuItemModel: ShoutOutMenuItemModel? = null

    //region ========= permissions =========
    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            if (isGranted) {
                // Retries the tap that asked for permission; the permission check now passes, so
                // recording starts.
                recordShoutOut()
            } else {
                Toast.makeText(activity, "You need to allow permissions to record your voice.", Toast.LENGTH_SHORT).show()
            }
        }
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built once per fragment creation; the file need not exist yet.
        shoutOutFilePath = "${FileUtils.getExternalFolderForStorage()?.path}${File.separator}$SHOUT_OUT_FILENAME"

        val file = File(shoutOutFilePath)
        // Reuses an earlier recording so playback and upload work without recording again.
        if (file.exists()) {
            audioFile = file
        }

        lifecycle.addObserver(this)

        // Assumes the current station's SHOUTOUT item is a ShoutOutMenuItemModel; a null or other
        // result makes this cast throw.
        shoutOutMenuItemModel = AppModelHelper.getMenuItemModelByType(
                StationManager.currentStation.stationInd, PageType.SHOUTOUT
        ) as ShoutOutMenuItemModel
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentShoutoutBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A shared player instance from getInstance, used by both the sample and the playback
        // buttons.
        rxAudioPlayer = RxAudioPlayer.getInstance()

        // region ========= header imv =========
        shoutOutMenuItemModel?.let {
            // Placeholder and error both use the bundled header, so a failed load still shows an
            // image.
            it.moreInfo?.imageURL?.let { url ->
                Picasso.with(context)
                        .load(url)
                        .placeholder(R.drawable.shoutout_header)
                        .error(R.drawable.shoutout_header)
                        .into(binding.shoutoutHeaderImv)
            }
        }
        binding.shoutoutHeaderImv.setBackgroundColor(AppColorHelper.getPrimaryColor())
        // endregion

        binding.listenToSampleBtn.setOnClickListener {
            listenToSample()
        }

        binding.recordBtn.setOnClickListener {
            recordShoutOut()
        }

        binding.playbackBtn.setOnClickListener {
            playbackShoutout()
        }

        binding.sendInBtn.setOnClickListener {
            uploadShoutout()
        }
    }

    override fun onFragmentResumed() {
        super.onFragmentResumed()
        // Stored so that onFragmentPaused knows whether to resume.
        wasSomethingPlaying = isAnythingPlaying()
        if (wasSomethingPlaying) {
            // apply sets the tag on PlayerAction.Pause itself before it is fired.
            fireContentAgnosticAction(PlayerAction.Pause.apply {
                tag = "ShoutOutFragment"
            })
        }
    }

    override fun onFragmentPaused() {
        super.onFragmentPaused()
        if (wasSomethingPlaying) {
            fireContentAgnosticAction(PlayerAction.Resume.apply {
                tag = "ShoutOutFragment"
            })

            // Cleared so that a second pause without a resume does not fire Resume again.
            wasSomethingPlaying = false
        }
    }

    private fun listenToSample() {
        // A tap while the shared player is playing acts as stop.
        if (rxAudioPlayer?.mediaPlayer?.isPlaying == true) {
            rxAudioPlayer?.mediaPlayer?.stop()
            binding.listenToSampleBtn.isEnabled = false
            return
        }

        val playConfig: PlayConfig

        // The station's URL wins; when it is null or empty, the raw resource named shoutout_demo
        // is looked up by name, and getIdentifier returns 0 if it is missing, so nothing plays.
        if (shoutOutMenuItemModel?.moreInfo?.shoutOutAudioURL.isNullOrEmpty()) {
            // no network url, fall back to the bundled demo
            val resId = resources.getIdentifier("shoutout_demo", "raw", context?.packageName)
            if (resId > 0) {
                playConfig = PlayConfig
                        .res(context, resId)
                        .looping(false)
                        .build()
            } else {
                return
            }
        } else {
            playConfig = PlayConfig
                    .url(shoutOutMenuItemModel?.moreInfo?.shoutOutAudioURL)
                    .looping(false)
                    .build()
        }

        // Playback is set up on the io scheduler and its callbacks arrive on the main thread, so
        // the binding can be touched; the elvis return covers a null player.
        val observable = rxAudioPlayer?.play(playConfig)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeWith(object : DisposableObserver<Boolean>() {
                // The button stays enabled while events arrive and is disabled when playback ends
                // or fails.
                override fun onNext(playing: Boolean) {
                    binding.listenToSampleBtn.isEnabled = true
                }

                override fun onError(e: Throwable) {
                    binding.listenToSampleBtn.isEnabled = false
                }

                override fun onComplete() {
                    binding.listenToSampleBtn.isEnabled = false
                }
            }) ?: return

        disposables.add(observable)
    }

    /**
     * Each tap takes one of three paths: start a new recording, stop the running one, or clear the
     * reference and start again.
     */
    private fun recordShoutOut(){

        // When permission is missing, the check launches the request, and the launcher callback
        // calls this method again.
        if (!checkIfRecordPermissionGranted()){
            Timber.v("recordShoutOut, !checkIfRecordPermissionGranted")
            return
        }
        Timber.v("recordShoutOut, checkIfRecordPermissionGranted, null == audioFile ?? ${null == audioFile}")

        if (audioFile == null){
            audioFile = File(shoutOutFilePath)
            audioRecorder = AudioRecorder.getInstance()
            val prepareRecord = audioRecorder?.prepareRecord(MediaRecorder.AudioSource.MIC, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.AudioEncoder.AAC, audioFile)
            // Only an explicit false counts as failure; audioFile is cleared so the next tap tries
            // the start branch again.
            if (false == prepareRecord) {
                Toast.makeText(context, "Recording error", Toast.LENGTH_SHORT).show()
                audioFile = null
                return
            }

            audioRecorder?.startRecord()
            binding.recordBtn.setText(R.string.Stop_Recording)
            binding.recordBtn.isEnabled = true

            return
        }

        // A non-zero progress() from an existing recorder is taken to mean a recording is running.
        if (audioRecorder != null && 0 != audioRecorder?.progress()) {
            val lengthOfAudio = audioRecorder?.stopRecord()
            Timber.v("recordShoutOut, audioRecorder.stopRecord, lengthOfAudio: $lengthOfAudio")

            binding.recordBtn.setText(R.string.Record_Your_Voice)
            // Disabled after stopping; this method has no line that enables it again.
            binding.recordBtn.isEnabled = false

            return
        }

        // Reached when audioFile came from disk with no recorder, or when the recorder reports
        // zero progress; clearing it sends the recursive call straight into the start branch, so
        // it recurses only once.
        audioFile = null
        recordShoutOut()
    }

    private fun playbackShoutout(){
        // Nothing plays until a recording exists, either made now or found in onCreate.
        if (audioFile == null) {
            Timber.e("playbackShoutout failed, null == audioFile")
            return
        }

        rxAudioPlayer?.let {
            // Same threading as the sample player; the button is re-enabled on each event and
            // disabled on end or error.
            val observable = it.play(
                    PlayConfig.file(audioFile)
                            .looping(false)
                            .build()
            ).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : DisposableObserver<Boolean>() {
                        override fun onNext(playing: Boolean) {
                            binding.playbackBtn.isEnabled = true

                        }

                        override fun onError(e: Throwable) {
                            Toast.makeText(context, "playbackShoutout, onError", Toast.LENGTH_SHORT).show()
                            e.printStackTrace()
                            binding.playbackBtn.isEnabled = false
                        }

                        override fun onComplete() {
                            binding.playbackBtn.isEnabled = false
                        }
                    })
            disposables.add(observable)
        }
    }

    /**
     * Needs a recording, then uploads directly or asks for a name first, depending on the
     * station's requestUserName.
     */
    private fun uploadShoutout() {

        // not created
        if (audioFile == null) {
            Toast.makeText(context, "No shout out found to send in.", Toast.LENGTH_SHORT).show()
            return
        }

        // requestUserName == false
        if (false == shoutOutMenuItemModel?.moreInfo?.requestUserName) {
            upload(null)
            return
        }

        // audio file available and bottomSheetDialog need to be opened
        if (null == bottomSheetDialog) {

            val dialog = BottomSheetDialog(requireContext())
            val bottomSheetBinding = ShoutoutNameBtmSheetBinding.inflate(dialog.layoutInflater)
            bottomSheetBinding.shoutoutNameBtn.setOnClickListener {
                upload(bottomSheetBinding.shoutoutNameEdt.text.toString())
            }

            dialog.setContentView(bottomSheetBinding.root)
            bottomSheetDialog = dialog
        }
        bottomSheetDialog?.show()
    }

    // region ========= upload =========
    private fun upload(name: String? = null) {
        // Does nothing when no sheet was ever created, as on the direct upload path.
        bottomSheetDialog?.dismiss()

        binding.uploadingOverlay.visibility = View.VISIBLE
        binding.sendInBtn.isEnabled = true

        // A missing upload URL goes through the same failure path as a failed request.
        val endpoint = shoutOutMenuItemModel?.moreInfo?.uploadURL
        if (endpoint == null) {
            Timber.e("shoutOutMenuItemModel?.moreInfo?.uploadURL EMPTY")
            uploadComplete(false)
            return
        }

        // The !! relies on uploadShoutout having checked audioFile; callbacks are posted to the
        // view so the UI updates on its thread, and they are dropped if the view is gone.
        val request = UploadShoutOutRequest(endpoint, name, audioFile!!)
            .addCallback(object : RequestCallback<Boolean> {
                override fun onSuccess(response: Boolean) {
                    view?.post {
                        uploadComplete(response)
                    }
                }

                override fun onError(e: Exception) {
                    Timber.e(e)

                    view?.post {
                        uploadComplete(false)
                    }
                }

            })
        request.execute()
    }
    // endregion

    // region ========= upload complete =========
    private fun uploadComplete(successful: Boolean) {
        // Hides the overlay and sets the send button state for both success and failure.
        binding.uploadingOverlay.visibility = View.GONE
        binding.sendInBtn.isEnabled = false

        if (successful) {
            // The thanks_for_sharing string is formatted with the app name.
            val message = String.format(getString(R.string.thanks_for_sharing), getString(R.string.app_name))
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(context, R.string.shout_out_upload_error, Toast.LENGTH_SHORT).show()
        }
    }
    // endregion

    private fun checkIfRecordPermissionGranted(): Boolean {
        // With no activity, this returns false without asking; when permission is denied, it
        // launches the request and returns false.
        activity?.let {
            when {
                ContextCompat.checkSelfPermission(it, android.Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED -> {
                    return true
                }
                else -> {
                    requestPermissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                }
            }

        }
        return false
    }

}
