/*
 * An "about us" screen that shows the app name and version, offers a dialog to call customer
 * service, and displays the app filing number, which opens a fixed web page when tapped. fetchData
 * starts four independent requests: agreements, team certification, filing number and latest
 * version. Each one fills its own views when it returns, so their order doesn't matter. The shared
 * agreements list is the only state between the code: getAgreements fills it and the inner Adapter
 * renders it as a clickable list.
 */
package com.evsatro.runfast.ui.setting

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSONObject
import com.bumptech.glide.Glide
import com.evsatro.runfast.R
import com.evsatro.runfast.base.BaseActivityNoP
import com.evsatro.runfast.databinding.AboutUsActivityBinding
import com.evsatro.runfast.global.GlobalVariables
import com.evsatro.runfast.model.Agreement
import com.evsatro.runfast.model.FilingsNumberResult
import com.evsatro.runfast.model.TeamAuthBean
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.exception.NetErrorException
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack
import com.evsatro.runfast.ui.agreement.AgreementActivity
import com.evsatro.runfast.ui.dialog.SimpleDialog
import com.evsatro.runfast.utils.CommonUtils
import com.evsatro.runfast.utils.throttleClicks
import com.zhy.http.okhttp.OkHttpUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.Call

class AboutUsActivity : BaseActivityNoP<AboutUsActivityBinding>() {

    /**
     * Backing list for the inner Adapter. Only getAgreements replaces its contents, and it always
     * calls notifyDataSetChanged afterwards so the RecyclerView matches the list.
     */
    private val agreements = mutableListOf<Agreement>()
    private var adapter: Adapter = Adapter()

    override fun getViewBinding(): AboutUsActivityBinding =
        AboutUsActivityBinding.inflate(layoutInflater)

    override fun initView() {
        binding.rlHead.tvTitle.text = "关于我们"

        binding?.tvFilingsNumber?.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://beian.miit.gov.cn/")))
        }
    }

    override fun initVariables() {
        binding.tvVersion.text = CommonUtils.getVersionName()

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        binding.tvAppName.text = getString(R.string.app_name)
        binding.tvVersion.text = "版本号：v${CommonUtils.getVersionName()}"

        binding.llContactKf.throttleClicks {
            // Fallback service number when the team has none
            var str: String? = "000-00000000";
            // orEmpty turns a missing merchant, a missing team or a null phone into "", so all
            // three cases keep the fallback number. The number is only replaced when a non-empty
            // one exists.
            if (GlobalVariables.merchant?.team?.team_tel.orEmpty() != "") {
                str = GlobalVariables.merchant?.team?.team_tel
            }
            SimpleDialog.Builder()
                .setTitle("联系客服")
                .setMessage(str)
                .setPositiveButton("联系") {
                    // Dials the same str the dialog message showed, so the user calls exactly the
                    // number on screen.
                    CommonUtils.call(this, str)
                }.show(this)
        }
    }

    override fun fetchData() {
        // These calls don't depend on each other. The three Retrofit calls are added to composite,
        // while getNewVersion goes through OkHttpUtils tagged with javaClass instead.
        getAgreements()
        getTeamAuth()
        getFilingsNumber()
        getNewVersion()
    }

    private fun getNewVersion() {
        OkHttpUtils
            .get()
            .url(getString(R.string.url_updata))
            .tag(javaClass)
            .build()
            .execute(object : JSONCallBack() {
                override fun onResponse(response: JSONObject?, id: Int) {
                    // A null response, like onError below, leaves the latest-version label as it
                    // was.
                    response?:return
                    var data = response
                    val oem = getString(R.string.oem)
                    // With oem "0" the version info is nested under "data"
                    if (oem == "0") {
                        data = response.getJSONObject("data")
                    }
                     // For any oem other than "0", versionName is read from the top level of the
                     // response.
                     binding.tvLastVersion.text  = "最新版本号：v${data.getString("versionName")}"
                }

                override fun onError(call: Call, e: Exception, id: Int) {
                }
            })
    }

    private fun getAgreements() {
        // The team id may be null when no merchant or team is loaded; it is passed through as is.
        composite.add(
            RetrofitWrap.api.getAgreements(company_id = GlobalVariables.merchant?.team?.team_id, type = "0", app_type = "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<List<Agreement>>() {
                    override fun onSuccess(res: List<Agreement>) {
                        // Clearing before adding makes a repeated fetch replace the rows instead
                        // of duplicating them.
                        agreements.clear()
                        agreements.addAll(res)
                        adapter.notifyDataSetChanged()
                    }
                })
        )
    }

    private fun getTeamAuth() {
        composite.add(
            RetrofitWrap.api.getTeamAuth(company_id = GlobalVariables.merchant?.team?.team_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ApiSubscriber<TeamAuthBean>() {

                    override fun onSuccess(res: TeamAuthBean) {
                        // The team row is shown and made clickable only when status is "1". Any
                        // other status leaves llTeam with its layout visibility and no click
                        // handler.
                        if (res.status == "1") {
                            binding.llTeam.visibility = View.VISIBLE
                            binding.llTeam.setOnClickListener {
                                val intent = Intent(this@AboutUsActivity, TeamAuthActivity::class.java)
                                // Passing the whole bean as an extra compiles only because
                                // TeamAuthBean matches a Serializable or Parcelable putExtra
                                // overload. The receiving screen reads it back under the key
                                // "data".
                                intent.putExtra("data", res)
                                startActivity(intent)
                            }
                            // When oem is not "0" the logo is the launcher icon; when oem is "0"
                            // it is the team photo URL built by getImageUrl. Both are
                            // circle-cropped into the same view.
                            if (resources.getString(R.string.oem) != "0") {
                                Glide.with(this@AboutUsActivity).load(R.mipmap.ic_launcher)
                                    .circleCrop().into(
                                    binding.ivLogoImage
                                )
                            } else {
                                Glide.with(this@AboutUsActivity)
                                    .load(CommonUtils.getImageUrl(res.photo))
                                    .circleCrop().into(binding.ivLogoImage)
                            }
                        }
                    }
                })
        )
    }

    private fun getFilingsNumber() {
        composite.add(RetrofitWrap.api.getFilingsNumber()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(object : ApiSubscriber<FilingsNumberResult>() {
                override fun onSuccess(res: FilingsNumberResult) {
                    // orEmpty makes a null number and an empty number both hide the label.
                    if (res.filings_number.orEmpty() == "") {
                        binding?.tvFilingsNumber?.visibility = View.GONE
                    } else {
                        binding?.tvFilingsNumber?.visibility = View.VISIBLE
                        binding?.tvFilingsNumber?.text = "APP备案号：${res.filings_number}"
                    }
                }

                // On failure the filing label keeps its layout visibility and text.
                override fun onFail(error: NetErrorException) {

                }
            }))

    }

    /**
     * Reads the activity's agreements list directly, so it holds no copy of the data.
     */
    private inner class Adapter : RecyclerView.Adapter<Adapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvTitle: TextView = itemView.findViewById(R.id.tv_title)
            var viewLine: View = itemView.findViewById(R.id.view_line)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_agreement, parent, false)
        )

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val agreement = agreements[position]
            holder.tvTitle.text = agreement.title
            // Hides the divider under the last row only; with 3 agreements, position 2 has no
            // line. Both branches set the visibility explicitly because recycled holders keep
            // their previous state.
            if (position == itemCount - 1) {
                holder.viewLine.visibility = View.GONE
            } else {
                holder.viewLine.visibility = View.VISIBLE
            }
            holder.itemView.setOnClickListener {
                val intent = Intent(this@AboutUsActivity, AgreementActivity::class.java)
                intent.putExtra("type", agreement.agreement_type)
                intent.putExtra("title", agreement.title)
                // An id of "0" is left out, so AgreementActivity receives only type and title in
                // that case.
                if (agreement.id != "0") {
                    intent.putExtra("id", agreement.id)
                }
                startActivity(intent)
            }
        }

        override fun getItemCount() = agreements.size

    }


}
