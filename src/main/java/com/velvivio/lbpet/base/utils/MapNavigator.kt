/*
 * Launches driving navigation in one of three known map apps through that app's URI scheme.
 * getInstalledMapPackages returns the subset present on the device, getMapAppLabels names them,
 * and navigateTo builds the chosen app's URI with the destination name encoded and the coordinates
 * appended as plain decimals.
 */
package com.velvivio.lbpet.base.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.amap.api.maps.model.LatLng
import com.velvivio.lbpet.base.R
import java.net.URISyntaxException

object MapNavigator {

	private val mapPackages = arrayListOf(
		"com.autonavi.minimap",
		"com.baidu.BaiduMap",
		"com.tencent.map"
	)

	private val mapAppLabels = hashMapOf(
		"com.autonavi.minimap" to "高德地图",
		"com.baidu.BaiduMap" to "百度地图",
		"com.tencent.map" to "腾讯地图"
	)

	/**
	 * Checks each known package against the installed list; the result keeps mapPackages order,
	 * e.g. if only the last two are installed, those two come back in that order.
	 */
	fun getInstalledMapPackages(context: Context): ArrayList<String> {
		val installedPackages = context.packageManager.getInstalledPackages(0)
		val installed = ArrayList<String>()
		for (mapPackage in mapPackages) {
			installedPackages.any {
				if (mapPackage == it.packageName) {
					installed.add(mapPackage)
					return@any true
				}
				false
			}
		}
		return installed
	}

	/**
	 * Returns the shared map itself, so a caller that modifies it changes the labels for every
	 * later caller.
	 */
	fun getMapAppLabels(): HashMap<String, String> {
		return mapAppLabels
	}

	/**
	 * A package outside the three known ones matches no when branch, and nothing is launched.
	 */
	fun navigateTo(context: Context, mapPackage: String, mDestinationName: String, latLng: LatLng) {
		val appName = context.resources.getString(R.string.app_name)
		val packageName = context.applicationContext.packageName
		when (mapPackage) {
			"com.autonavi.minimap" -> startAmapNavi(context, appName, mDestinationName, latLng)
			"com.baidu.BaiduMap" -> startBaiduNavi(context, packageName, mDestinationName, latLng)
			"com.tencent.map" -> startTencentNavi(context, mDestinationName, latLng)
		}
	}

	/**
	 * Only the destination name is URI-encoded; the app name from resources is appended as is.
	 */
	private fun startAmapNavi(context: Context, appName: String, mDestinationName: String, latLng: LatLng) {
		try {
			val sb = StringBuilder()
			sb.append("androidamap://navi?sourceApplication=")
			sb.append(appName)
			sb.append("&poiname=")
			sb.append(Uri.encode(mDestinationName))
			sb.append("&lat=")
			sb.append(latLng.latitude)
			sb.append("&lon=")
			sb.append(latLng.longitude)
			sb.append("&dev=0")

			val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
			context.startActivity(intent)
		} catch (e: URISyntaxException) {
			e.printStackTrace()
		}

	}

	/**
	 * Coordinates go latitude first, with coord_type=gcj02 naming their system and src set to this
	 * app's package name.
	 */
	private fun startBaiduNavi(context: Context, packageName: String, mDestinationName: String, latLng: LatLng) {
		try {
			val sb = StringBuilder()
			sb.append("baidumap://map/direction?destination=latlng:")
			sb.append(latLng.latitude)
			sb.append(",")
			sb.append(latLng.longitude)
			sb.append("|name:")
			sb.append(Uri.encode(mDestinationName))
			sb.append("&mode=driving&")
			sb.append("coord_type=gcj02")
			sb.append("&src=")
			sb.append(packageName)
			val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
			context.startActivity(intent)
		} catch (e: URISyntaxException) {
			Log.e("intent", e.message)
		}

	}

	/**
	 * For latitude 31.2 and longitude 121.4, the URI holds tocoord=31.2,121.4 followed by the
	 * encoded name.
	 */
	private fun startTencentNavi(context: Context, mDestinationName: String, latLng: LatLng) {
		val endPoint = LatLng(latLng.latitude, latLng.longitude)
		val sb = StringBuilder()
		sb.append("qqmap://map/routeplan?type=drive")
		sb.append("&tocoord=")
		sb.append(endPoint.latitude)
		sb.append(",")
		sb.append(endPoint.longitude)
		sb.append("&to=${Uri.encode(mDestinationName)}")
		val intent = Intent("android.intent.action.VIEW", Uri.parse(sb.toString()))
		context.startActivity(intent)
	}
}
