/*
 * Shows the plates related to the current stock in a grid and opens a plate's detail screen when a
 * cell is tapped. initData reads the stock key from the hosting StockActivity, builds the adapter,
 * attaches it to the grid and requests plate data on an IO thread, handling results on the main
 * thread. The grid is looked up in initView and dereferenced with !! by initData and bindListener,
 * so initView has to have run before either. Only the shuJu list of the first jieGuo of the first
 * repDataJianPanBaoShuChu entry is shown; any null or empty level leaves the grid unchanged.
 */
package com.cyvoza.strongstock.stockdetail.fragment

import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.TextView

import com.cyvoza.strongstock.R
import com.cyvoza.strongstock.base.BaseFragment
import com.cyvoza.strongstock.home.adapter.ListAdapter
import com.cyvoza.strongstock.net.Http
import com.cyvoza.strongstock.stockdetail.RelevancePlateActivity
import com.cyvoza.strongstock.stockdetail.StockActivity
import com.cyvoza.strongstock.stockdetail.bean.PlateStkData

import rx.android.schedulers.AndroidSchedulers
import rx.lang.kotlin.subscribeBy
import rx.schedulers.Schedulers

/**
 * description:相关板块
 */
class RelevancePlateFragment : BaseFragment() {

    /**
     * Stock key taken from the hosting StockActivity; getPlateData passes it to stkPlate with !!,
     * so it must be non-null by then.
     */
    private var obj: String? = null
    private var rootView: View? = null
    private var gv_rele_pla: GridView? = null
    private var relePlateAdapter: ListAdapter<PlateStkData.ShuJu>? = null

    companion object {
        fun newInstance(): RelevancePlateFragment = RelevancePlateFragment()
    }

    override fun getMyView(): View {
        // Inflated with no parent and kept in rootView so initView can find the grid inside it.
        rootView = View.inflate(activity, R.layout.relevance_plate, null)
        return rootView!!
    }

    override fun initData() {
        obj = (activity as StockActivity).obj
        relePlateAdapter = ListAdapter(object : ListAdapter.ViewHolderCreator<PlateStkData.ShuJu> {
            override fun createViewHolder(): ListAdapter.ViewHolderBase<PlateStkData.ShuJu> = RelePlateHolder()
        })
        gv_rele_pla!!.adapter = relePlateAdapter
        getPlateData()
    }
    private fun getPlateData() {
        // Network work runs on the IO scheduler, and onNext and onError run on the main thread, so
        // they can touch the adapter and grid.
        Http.getApi(activity).stkPlate(obj!!).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onNext = {
                    if (it != null) {
                        if (it.data != null) {
                            val data = it.data
                            // Each level of the response is checked for null and emptiness before
                            // indexing [0], so a partial response simply skips the update.
                            if (data.repDataJianPanBaoShuChu != null && data.repDataJianPanBaoShuChu.size > 0) {
                                val takeData = it.data.repDataJianPanBaoShuChu
                                if (takeData != null && takeData.size > 0 && takeData[0] != null) {
                                    if (takeData[0].jieGuo != null && takeData[0].jieGuo.size > 0) {
                                        val list = takeData[0].jieGuo
                                        if (list != null && list.size > 0 && list.get(0) != null) {
                                            val myPlate = list.get(0)
                                            if (myPlate.shuJu != null && myPlate.shuJu.size > 0) {
                                                val datas = myPlate.shuJu
                                                // The old list object is emptied before the
                                                // adapter's reference is switched to datas, and
                                                // notifyDataSetChanged then redraws the grid from
                                                // the new list.
                                                relePlateAdapter!!.dataList.clear()
                                                relePlateAdapter!!.dataList = datas
                                                relePlateAdapter!!.notifyDataSetChanged()
                                            }
                                        }
                                    }

                                }


                            }
                        }
                    }

                }, onError = {
                    it.printStackTrace()

                    relePlateAdapter!!.notifyDataSetChanged()
                }, onCompleted = {

                })

    }

    override fun initView() {
        gv_rele_pla = rootView!!.findViewById<GridView>(R.id.gv_rele_pla)
    }

    override fun bindListener() {
        gv_rele_pla!!.onItemClickListener = object : AdapterView.OnItemClickListener{
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // position indexes the adapter's current dataList, which is the list last assigned
                // in getPlateData.
                val list = relePlateAdapter!!.dataList
                val item = list[position]
                if (item != null) {
                    // The item's kuoZhan, not its daiMa, is what is passed to
                    // RelevancePlateActivity, together with the fixed title string.
                    val daiMa = item.kuoZhan
                    RelevancePlateActivity.invoke(activity, daiMa, "成分股")
                }
            }
        }

    }

    /**
     * Caches the two TextViews of one inflated cell so showData can fill them without looking them
     * up again.
     */
    inner class RelePlateHolder : ListAdapter.ViewHolderBase<PlateStkData.ShuJu>() {

        private var tv_name: TextView? = null
        private var tv_effect: TextView? = null

        override fun createView(inflater: LayoutInflater?): View {
            val view = inflater!!.inflate(R.layout.rele_plate_item, null, false)
            tv_name = view.findViewById<TextView>(R.id.tv_name)
            tv_effect = view.findViewById<TextView>(R.id.tv_effect)
            return view
        }

        override fun showData(convertView: View?, position: Int, itemData: PlateStkData.ShuJu?) {
            // A null item leaves the cell's text as it was.
            itemData?.let {
                tv_name!!.text = itemData.mingCheng
                tv_effect!!.text = itemData.daiMa
            }
        }
    }
}
