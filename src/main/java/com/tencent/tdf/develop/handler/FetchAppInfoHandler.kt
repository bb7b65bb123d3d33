/*
 * For command "17", the handler replies with the application's label and its icon, encoded as a
 * Base64 PNG.
 */
package com.tencent.tdf.develop.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.Base64
import com.tencent.tdf.develop.TDFDebugBox
import com.tencent.tdf.develop.annotation.DebugBoxCommandHandler
import com.tencent.tdf.develop.command.CommandInfo
import com.tencent.tdf.develop.socket.ClientContext
import java.io.ByteArrayOutputStream
import org.json.JSONObject

@DebugBoxCommandHandler(commands = ["17"])
class FetchAppInfoHandler: ICommandHandler {

    /**
     * The drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. setBounds must run
     * before draw so that the drawable fills the whole canvas.
     */
    private fun Drawable.toBitmap(): Bitmap {
        val bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, intrinsicWidth, intrinsicHeight)
        draw(canvas)
        return bitmap
    }

    override fun execute(context: ClientContext, commandInfo: CommandInfo) {
        // Without an application context the handler returns with no response at all, neither
        // success nor failure.
        val appContext = TDFDebugBox.getApplicationContext() ?: return
        val appName = appContext.applicationInfo.loadLabel(appContext.packageManager).toString()
        val appIcon =
            appContext.applicationInfo.loadIcon(appContext.packageManager)

        val byteArrayOutputStream = ByteArrayOutputStream()
        // PNG is a lossless format, so Android ignores the quality value of 90 here.
        appIcon.toBitmap().compress(Bitmap.CompressFormat.PNG, 90, byteArrayOutputStream)
        val byteArray = byteArrayOutputStream.toByteArray()
        // Base64.DEFAULT wraps the output with line breaks, so the client receives a multi-line
        // string.
        val encodeByte = Base64.encodeToString(byteArray, Base64.DEFAULT)


        val data = JSONObject()
        data.put("appIcon", encodeByte)
        data.put("appName", appName)

        context.sendSuccessResponse(commandInfo.command, data)
    }

}
