/*
 * Turns one loosely typed JSON list entry into a MainListBean through Moshi's @FromJson hook. The
 * entry's "type" string picks which single sub-bean is filled from the nested "data" map. An
 * unrecognised type leaves the bean with only its type set. Two helpers read fields with
 * fallbacks, so a missing or wrongly typed field becomes "" or null instead of throwing.
 */
package com.ralvovio.paperall.model.parser

import com.squareup.moshi.FromJson

import androidx.annotation.Keep

import com.ralvovio.paperall.model.MainListAdBean
import com.ralvovio.paperall.model.MainListBean
import com.ralvovio.paperall.model.MainListCheckBean
import com.ralvovio.paperall.model.MainListGapBean
import com.ralvovio.paperall.model.MainListOrderBean
import com.ralvovio.paperall.model.MainListTitleBean
import com.ralvovio.paperall.model.MainTopItemUnit

@Keep
class MainBeanAdapter {

    /**
     * Returns the value only when the key exists and holds a String; a number such as 5 or a
     * nested object yields "" instead.
     */
    private fun getMapData(map: Map<*, *>, key: String): String {
        if (map.containsKey(key) && map[key] is String) {
            return map[key] as String
        }
        return ""
    }

    /**
     * Returns the value when it is any List, then casts its elements to maps without checking
     * them; an absent or non-list value gives null.
     */
    private fun getMapDataList(map: Map<*, *>, key: String): List<Map<*, *>>? {
        if (map.containsKey(key) && map[key] is List<*>) {
            return map[key] as List<Map<*, *>>
        }
        return null
    }

    /**
     * Because the parameter is Any, Moshi hands over the raw decoded JSON: objects as maps, arrays
     * as lists, and numbers as Double. A numeric "orderId": 123 therefore arrives as 123.0, and
     * getMapData turns it into "".
     */
    @FromJson
    fun fromJson(listData: Any): MainListBean {
        val mainListBean = MainListBean()
        // A JSON array, string or number entry produces an empty bean instead of an error.
        if (listData !is Map<*, *>) {
            return mainListBean
        }
        mainListBean.type = getMapData(listData, "type")
        val data = listData["data"] as Map<*, *>
        // Each branch assigns exactly one field. For example, type "gap" sets only
        // mainListGapBean, and every other sub-bean stays at its default.
        when (mainListBean.type) {
            "mainTopItem" -> {
                val itemList = getMapDataList(data, "itemList")
                val mainTopItem = ArrayList<MainTopItemUnit>()
                // If itemList is missing, an empty list is still assigned below, so the field is
                // never left unset by this branch.
                if (itemList != null) {
                    for (item in itemList) {
                        mainTopItem.add(
                            MainTopItemUnit(
                                jump = getMapData(item, "jump"),
                                icon = getMapData(item, "icon"),
                                imageUrl = getMapData(item, "imageUrl")
                            )
                        )
                    }
                }
                mainListBean.mainTopItem = mainTopItem
            }
            "mainTitle" -> {
                mainListBean.mainListTitleBean =
                    MainListTitleBean(
                        title = getMapData(data, "title"),
                        jump = getMapData(data, "jump")
                    )
            }
            "mainAd" -> {
                val itemList = getMapDataList(data, "itemList")
                val mainListAdBeans = ArrayList<MainListAdBean>()
                if (itemList != null) {
                    for (item in itemList) {
                        mainListAdBeans.add(
                            MainListAdBean(
                                source = getMapData(item, "source"),
                                jump = getMapData(item, "jump"),
                                imageUrl = getMapData(item, "imageUrl")
                            )
                        )
                    }
                }
                mainListBean.mainListAdBeans = mainListAdBeans
            }
            "selfCheck" -> {
                mainListBean.mainListCheckBean =
                    MainListCheckBean(
                        jump = getMapData(data, "jump"),
                        desc = getMapData(data, "desc"),
                        title = getMapData(data, "title"),
                        source = getMapData(data, "source")
                    )
            }
            "othersCheck" -> {
                // "othersCheck" items share the ad item shape (source, jump, imageUrl) but are
                // stored in mainListOthersCheckBeans.
                val itemList = getMapDataList(data, "itemList")
                val mainListAdBeans = ArrayList<MainListAdBean>()
                if (itemList != null) {
                    for (item in itemList) {
                        mainListAdBeans.add(
                            MainListAdBean(
                                source = getMapData(item, "source"),
                                jump = getMapData(item, "jump"),
                                imageUrl = getMapData(item, "imageUrl")
                            )
                        )
                    }
                }
                mainListBean.mainListOthersCheckBeans = mainListAdBeans
            }
            "mainItem" -> {
                // The "type" read here comes from the inner data map and is separate from the
                // entry's outer type, which is always "mainItem" in this branch.
                mainListBean.mainListOrderBean =
                    MainListOrderBean(
                        type = getMapData(data, "type"),
                        status = getMapData(data, "status"),
                        orderId = getMapData(data, "orderId"),
                        title = getMapData(data, "title"),
                        createTime = getMapData(data, "createTime"),
                        jump = getMapData(data, "jump"),
                        source = getMapData(data, "source"),
                        imageUrl = getMapData(data, "imageUrl"),
                        icon = getMapData(data,"icon"),
                        author = getMapData(data,"author")
                    )
            }
            "gap" -> {
                // A gap row carries no fields, so only an empty marker bean is created.
                mainListBean.mainListGapBean = MainListGapBean()
            }
            else -> {
            }
        }
        return mainListBean
    }


}
