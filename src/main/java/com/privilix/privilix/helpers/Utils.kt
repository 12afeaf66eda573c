/*
 * Holds app-wide helpers: recompressing image files to JPEG, showing build info, launching share,
 * browser, dialer and map intents, turning flat flight ticket lists into outbound and return
 * routes, building Glide request options, loading images with visibility or background feedback,
 * checking connectivity, and formatting price ranges. Apart from a private font cache shared by
 * all callers, the helpers keep no state between calls, and no call order is required. Most
 * members are @JvmStatic so Java code can call them on Utils directly. The older route builder
 * groups consecutive tickets by f, merges connecting legs by varintId, then pairs direction "1"
 * tickets with direction "2" tickets within each group. The newer builder expands each forward
 * part against every backward part. The Glide option builders produce the RequestOptions that the
 * image loaders expect.
 */
package com.privilix.privilix.helpers

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.privilix.privilix.R
import com.privilix.privilix.contract.IContract
import com.privilix.privilix.customView.CircularProgressBar
import com.privilix.privilix.entities.awad.AviaRoute
import com.privilix.privilix.entities.awad.AviaRouteNew
import com.privilix.privilix.entities.awad.AviaTicket
import com.privilix.privilix.entities.awad.AviaTicketNew
import com.privilix.privilix.entities.awad.AviaTicketPart
import com.privilix.privilix.entities.awad.AviaTicketSended
import com.privilix.privilix.ui.dialogs.InfoMainDialog
import com.privilix.privilix.utils.StringFormat

import io.realm.RealmList

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Hashtable
import java.util.Random

/**
 * Singleton object whose only mutable state is the typeface cache further down, which is shared
 * across threads.
 */
object Utils : IContract.ITypeFile
{
    // Rounds to the given number of decimal places, half up. Example: round(2.345f, 2) builds
    // BigDecimal "2.345", scales it to 2.35 and returns 2.35f; a negative places value rounds to
    // tens, hundreds and so on.
    @JvmStatic
    fun round(value: Float, places: Int): Float {
        // Building from the Float.toString text rounds the short decimal form a reader sees, not
        // the float's full binary expansion, which can sit just below a .5 boundary.
        val bd = BigDecimal(java.lang.Float.toString(value))
        // The int mode 4 is BigDecimal.ROUND_HALF_UP, so ties go away from zero: 2.345 becomes
        // 2.35 and -2.345 becomes -2.35.
        val setScale = bd.setScale(places, 4)
        return setScale.toFloat()
    }

    /**
     *
     * @param file Исходный файл изображения
     * @param percent Качество сжатия
     * @return Сжатый файл или исходный файл при ошибке
     */
    @JvmStatic
    fun compressImageFile(file: File, @IntRange(from = 0, to = 100) percent: Int): File
    {
        // The streams and the bitmap are declared outside try so the finally block can release
        // whatever was opened before a failure at any step.
        var fileInputStream: FileInputStream? = null
        var fileOutputStream: FileOutputStream? = null
        var bitmap: Bitmap? = null
        var byteArrayOutputStream: ByteArrayOutputStream? = null

        try
        {
            // Reads and decodes the whole source in memory; decodeStream returns null for data it
            // cannot decode, the !! below then throws, and the Exception handler makes the method
            // return the original file.
            fileInputStream = FileInputStream(file)
            bitmap = BitmapFactory.decodeStream(fileInputStream)
            byteArrayOutputStream = ByteArrayOutputStream()
            // The JPEG bytes are held in memory first so the bitmap can be recycled before any
            // output file is created; percent 0 gives the smallest output and 100 the highest
            // quality.
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, percent, byteArrayOutputStream) // Сжатие изображения в JPEG
            // Frees pixel memory as soon as the encoded bytes exist; the finally block calls
            // clearBitmap on the same bitmap again.
            clearBitmap(bitmap)
            // Создаем новый файл с суффиксом качества в имени
            val name = file!!.getName()
            // A name without a dot gives -1 here, substring then throws, and such files fall
            // through to returning the original.
            val index = name.lastIndexOf(".")
            val fPartName = name.substring(0, index)
            val sPartName = name.substring(index)
            // Example: photo.png with percent 80 becomes photo_q80.png in the same directory; the
            // extension is carried over unchanged although the content is JPEG, and
            // FileOutputStream overwrites an existing file of that name.
            val newFileName = fPartName + "_q" + percent + sPartName
            val newFile = File(file.getParent(), newFileName)
            // Запись в новый файл
            fileOutputStream = FileOutputStream(newFile)
            // The return value is fixed here, but finally still runs before the caller gets it,
            // flushing and closing the output stream.
            byteArrayOutputStream.writeTo(fileOutputStream)
            return newFile
        }
        catch (e: Exception)
        {
            // Any failure, such as a missing source or an unwritable directory, is only logged,
            // and control falls through to return the untouched input file.
            e.printStackTrace()
        }
        catch (erro: OutOfMemoryError)
        {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own handler; an
            // image too large to decode also ends in returning the input.
            erro.printStackTrace()
        }
        finally
        {
            // Runs on success and on failure; each helper accepts null for streams that were never
            // opened.
            closeInputStream(fileInputStream)
            closeOutputStream(fileOutputStream)
            closeOutputStream(byteArrayOutputStream)
            clearBitmap(bitmap)
        }

        // Reached only after a caught failure; callers can tell it apart from success only by
        // comparing the returned file with the input.
        return file
    }

    /**
     * Закрытие входящего потока
     * @param inputStream
     */
    private fun closeInputStream(inputStream: InputStream?)
    {
        // The null check lets callers pass streams that were never opened; a close failure is
        // logged and swallowed so that cleanup of the other resources continues.
        if (inputStream != null)
        {
            try
            {
                inputStream.close()
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Закрытие исходящего потока
     * @param outputStream
     */
    private fun closeOutputStream(outputStream: OutputStream?)
    {
        if (outputStream != null)
        {
            try
            {
                // Flushing before closing pushes buffered bytes out; for the ByteArrayOutputStream
                // both calls do nothing, while for the FileOutputStream they finish the written
                // file.
                outputStream.flush()
                outputStream.close()
            }
            catch (e: IOException)
            {
                e.printStackTrace()
            }
        }
    }

    /**
     * Освобождение памяти Bitmap
     * @param bitmap
     */
    private fun clearBitmap(bitmap: Bitmap?)
    {
        // recycle releases the bitmap's pixel memory; the bitmap must not be drawn afterwards.
        if (bitmap != null) bitmap.recycle()
    }

    /**
     * Получение номера версии приложения
     * @param context Context
     * @return Номер версии приложения
     */
    private fun getCodeVersion(context: Context): Int
    {
        // Stays 0 when the package lookup fails, and showAboutBuildDialog treats 0 as a reason not
        // to show anything.
        var version = 0

        try
        {
            val pi = context.packageManager.getPackageInfo(context.getPackageName(), 0)
            if (pi != null)
            {
                // From API 28 (P) versionCode is deprecated in favour of longVersionCode; toInt
                // keeps only its low 32 bits, which equal the classic versionCode.
                version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toInt()
                else pi.versionCode
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return version
    }

    /**
     * Получение названия версии приложения
     * @param context Context
     * @return Название версии приложения
     */
    private fun getNameVersion(context: Context): String?
    {
        // Returns null for a missing or empty versionName as well as on lookup failure, so callers
        // need only one null check.
        try
        {
            val pi = context.packageManager.getPackageInfo(context.getPackageName(), 0)
            if (pi?.versionName != null && pi?.versionName != "") return pi?.versionName
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Диалог с информацией о сборке приложения
     * @param activityContext Activity Context
     */
    @JvmStatic
    fun showAboutBuildDialog(activityContext: Activity?)
    {
        // Does nothing for a null activity or when either version value could not be read.
        if (activityContext != null)
        {
            val codeVersion = getCodeVersion(activityContext)
            val nameVersion = getNameVersion(activityContext)
            var server = "staging"
            // The server label comes from the fixed chat service address string: it is
            // "production" unless that address contains "staging".
            if (!"https://chat.service.example".contains("staging")) server = "production"
            // Both conditions must hold; a version code of 0 or a null version name skips the
            // dialog entirely.
            if (codeVersion > 0 && nameVersion != null)
            {
                // Three lines, each a localized label followed directly by its value with no
                // separator added, so the label strings must carry their own trailing punctuation
                // or space.
                val message =
                    activityContext.resources.getString(R.string.app_version) + nameVersion + "\n" +
                            activityContext.resources.getString(R.string.code_version) + codeVersion + "\n" +
                            activityContext.resources.getString(R.string.server_version) + server

                val infoMainDialog = InfoMainDialog(activityContext)
                infoMainDialog.setMessage(message)
                // The positive button only dismisses the dialog and triggers nothing else.
                infoMainDialog.setPositiveButton(activityContext.getString(R.string.ok), object : InfoMainDialog.OnActionsClickListener
                {
                    override fun onActionClick(dialog: InfoMainDialog)
                    {
                        dialog.dismiss()
                    }
                })
                // Showing a dialog window needs a live Activity, which is why the parameter is an
                // Activity rather than any Context.
                infoMainDialog.show()
            }
        }
    }

    /**
     * Поделиться текстом
     * @param context Context
     * @param shareBody Текст для отправки
     */
    @JvmStatic
    fun showShareDialog(context: Context, shareBody: String)
    {
        // Plain-text send intent wrapped in a chooser, so the user picks the target app each time;
        // the chooser title is R.string.share_from.
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.setType("text/plain")
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.share_from)))
    }

    /**
     * Открытие ссылки в бразуере
     * @param context Context
     * @param benefitUrl Ссылка
     */
    @JvmStatic
    fun showBrowserDialog(context: Context, benefitUrl: String)
    {
        // There is no exception handling here: if no app can handle the URI, startActivity throws
        // ActivityNotFoundException to the caller, unlike openUrl below.
        val uri = Uri.parse(benefitUrl)
        context.startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    /**
     * Открытие телефона
     * @param context Context
     * @param phone Номер телефона
     */
    @JvmStatic
    fun showPhoneDialog(context: Context, phone: String)
    {
        // ACTION_DIAL only opens the dialer with the number filled in and needs no call
        // permission; the number goes into the tel: URI as given, without escaping.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:$phone")
        context.startActivity(intent)
    }

    /**
     * Открытие карты
     * @param context Context
     * @param address Адрес
     */
    @JvmStatic
    fun showMapDialog(context: Context, address: String)
    {
        // The address string is parsed as a URI as is, so callers must pass a complete map URI
        // rather than a bare street address.
        val gmmIntentUri = Uri.parse(address)
        val mapIntent = Intent(Intent.ACTION_VIEW, gmmIntentUri)
        // Restricting the intent to the Google Maps package means startActivity throws
        // ActivityNotFoundException on devices without that app.
        mapIntent.setPackage("com.google.android.apps.maps")
        context.startActivity(mapIntent)
    }

    /**
     * Открытие ссылки в бразуере
     * @param context
     * @param url Ссылка
     */
    @JvmStatic
    fun openUrl(context: Context, url: String)
    {
        // Same intent as showBrowserDialog, but every exception, including a missing handler app,
        // is swallowed, so the call may have no visible effect.
        try
        {
            val websiteIntent = Intent(Intent.ACTION_VIEW)
            websiteIntent.data = Uri.parse(url)
            context.startActivity(websiteIntent)
        }
        catch (e: Exception)
        {
        }
    }

    /**
     *
     * @param listAviaTicket
     * @param needCout Записывать ли количество пересадок
     *
     * Переделка автобилитов в маршруты (перелеты из А в Б)
     */
    @JvmStatic
    fun getAviaRoutes(listAviaTicket: ArrayList<AviaTicket>?, needCout: Boolean): List<AviaRoute>
    {
        // Returns an empty list, never null, for null or empty input.
        val listAviaRoutes = ArrayList<AviaRoute>()

        if (listAviaTicket != null && !listAviaTicket.isEmpty())
        {
            val listListTicket = ArrayList<List<AviaTicket>>() // Список список авиабилетов (маршруты)
            val listPrivilixListTicketTo = ArrayList<List<AviaTicket>>() // Прямые рейсы и рейсы со сцепками
            val listPrivilixListTicketAll = ArrayList<List<AviaTicket>>() // Все рейсы каждой группы

            var listTicket = ArrayList<AviaTicket>() // Список авиабилетов (список перелетов)

            // Only input with more than one ticket goes through grouping, merging and pairing; a
            // single ticket is handled by the else branch at the end.
            if (listAviaTicket.size > 1) // Если в полученном списке, больше одной записи, то разделяем авиабилеты
            {
                var varF: String? = null // Переменная f билета (для получения списка авиабилетов)
                // Splits the input into runs of consecutive tickets with the same f, so order
                // matters: f values A, A, B, A give three groups [A, A], [B], [A], not two.
                for (currentTicket in listAviaTicket)
                {
                    // Если номер f, не равен номер f в текущем цикле, то добавить список текущий авиабилетов в список маршрутов
                    if (varF != null && varF != currentTicket.f)
                    {
                        if (!listTicket.isEmpty())
                        {
                            listListTicket.add(ArrayList<AviaTicket>(listTicket)) // Добавление списка авиабилетов в собщий список билетов
                            listTicket = ArrayList<AviaTicket>() // Сброс списка авиабилетов
                        }
                    }

                    varF = currentTicket.f // Запись значения f билета
                    listTicket.add(currentTicket) // Добавление записи в список авиабилетов
                }

                // Если в списке авиабилетов остались записи, то добавить все записи в списке, в список маршрутов
                if (!listTicket.isEmpty()) listListTicket.add(ArrayList<AviaTicket>(listTicket))
                // Reset so the merge pass below starts each group with an empty list of merged
                // tickets.
                listTicket = ArrayList<AviaTicket>() // Сброс

                // Соединение билетов с одинаковым varintId
                for (ilistmap in 0 until listListTicket.size)
                {
                    var aviaTicket = listListTicket.get(ilistmap).get(0) // Получение первой ноги маршрута

                    val varToFlights = ArrayList<AviaTicket>() // Все билеты текущей группы
                    var varIntId: String? = null // varintId предыдущего билета
                    // Number of extra legs joined into the current merged ticket; it restarts at 0
                    // with each new varintId.
                    var varMovementCount = 0

                    var count = 0
                    val groupSize = listListTicket.get(ilistmap).size
                    // Consecutive tickets with equal varintId are treated as legs of one
                    // connecting flight. Example: varintIds v1, v1, v2 give a merged v1 ticket
                    // holding the second leg's arrival fields and movementCount 1, plus a separate
                    // v2 ticket, while varToFlights keeps all three raw legs.
                    while (count < groupSize)
                    {
                        // Proverka varIntId dlya dwux pereletov
                        if (varIntId != null && varIntId == listListTicket.get(ilistmap).get(count).varintId)
                        {
                            varMovementCount++

                            aviaTicket.arrival_airport = listListTicket.get(ilistmap).get(count).arrival_airport
                            aviaTicket.arrival_city = listListTicket.get(ilistmap).get(count).arrival_city
                            aviaTicket.arrival_date = listListTicket.get(ilistmap).get(count).arrival_date
                            aviaTicket.arrival_terminal = listListTicket.get(ilistmap).get(count).arrival_terminal
                            aviaTicket.arrival_city_code = listListTicket.get(ilistmap).get(count).arrival_city_code

                            // When needCout is false, the merged ticket's movement count stays as
                            // setData left it.
                            if (needCout) aviaTicket.setMovementCount(varMovementCount) // Обновление количества пересадок
                            varToFlights.add(listListTicket.get(ilistmap).get(count))
                        }
                        else
                        {
                            // A fresh AviaTicket is filled from the leg, and later legs write
                            // their arrival fields into this new object rather than into the input
                            // ticket object.
                            aviaTicket = AviaTicket() // Обновление Объекта AvialTicket
                            aviaTicket.setData(listListTicket.get(ilistmap).get(count))
                            listTicket.add(aviaTicket)
                            varToFlights.add(listListTicket.get(ilistmap).get(count))
                            varMovementCount = 0 //  Сброс сцепки рейсов
                        }

                        // Each leg is compared only with the one before it, so a varintId that
                        // reappears after a different one starts a new merged ticket.
                        varIntId = listListTicket.get(ilistmap).get(count).varintId

                        count++
                    }

                    // Если в списке авиабилетов остались записи, то добавить все записи в списке, в список маршрутов
                    if (!listTicket.isEmpty())
                    {
                        // Every group is non-empty, so each adds one entry here and one to
                        // listPrivilixListTicketAll. Index j therefore means the same group in
                        // both lists, which the route pass below relies on.
                        listPrivilixListTicketTo.add(ArrayList<AviaTicket>(listTicket)) // Фактические прямые рейсы и со сцепками
                        listTicket = ArrayList<AviaTicket>() // Сброс списка рейсов
                    }

                    // Always true, because every group holds at least one ticket, which keeps the
                    // indices aligned with listPrivilixListTicketTo.
                    if (varToFlights.size > 0) listPrivilixListTicketAll.add(varToFlights) // Все рейсы
                }

                // **************************  Collection Routes **************************
                var last = false
                var listfirstTickets: List<AviaTicket> // obrartniy Routes

                var aviaRoute: AviaRoute? = null // Маршрут туда и обратно

                // Pairing happens only within a group: index j selects both the merged tickets and
                // the raw legs of the same f run. The flag last records whether the current
                // forward ticket found a return ticket and is reset for each direction "1" ticket.
                var j = 0
                val groupCount = listPrivilixListTicketTo.size
                while (j < groupCount)
                {
                    for (listfirstTicket in listPrivilixListTicketTo[j])
                    {
                        // Only merged tickets with dirId "1" start a route, so a group without
                        // one, for example a group holding only dirId "2", contributes no route.
                        if (listfirstTicket.dirId != null && listfirstTicket.dirId == "1")
                        {
                            last = false
                            val forwardRoute = AviaRoute(listfirstTicket) // Маршрут туда

                            //********************************* To  ************************************
                            val listSendedTicket = RealmList<AviaTicketSended>() // Список билетов маршрута
                            // Collects the raw legs of this group that match the forward ticket's
                            // f, dirId "1" and varintId, so every leg of a connecting outbound
                            // flight is listed, not just the merged ticket.
                            val groupFlights = listPrivilixListTicketAll[j] // Общие рейсы и со сцепками
                            for (ticketConf in groupFlights)
                            {
                                if (forwardRoute.from.f == ticketConf.f) if (forwardRoute.from.dirId != null && forwardRoute.from.dirId == ticketConf.dirId)
                                {
                                    if (ticketConf.dirId == "1" && forwardRoute.from.varintId == ticketConf.varintId)
                                    {
                                        val sended = AviaTicketSended()
                                        sended.setData(ticketConf)
                                        listSendedTicket.add(sended)
                                    }
                                }
                            }

                            //*********************************** Obrarnaya ****************************
                            val listTo = listPrivilixListTicketTo[j]
                            // Scans the same group's merged tickets for the first one with dirId
                            // "2"; every forward ticket in the group is paired with that same
                            // first return ticket, and later returns are not used.
                            for (t in 0 until listTo.size)
                            {
                                listfirstTickets = listPrivilixListTicketTo[j]
                                if (listfirstTickets[t].dirId != null)
                                {
                                    if (listfirstTickets[t].dirId == "2")
                                    {
                                        last = true
                                        // Built only so that its to side can be read for leg
                                        // matching; it is replaced below by a route that also
                                        // carries the leg list.
                                        aviaRoute = AviaRoute(listfirstTicket, listfirstTickets[t])

                                        // Return legs are appended to the same listSendedTicket as
                                        // the outbound legs, so a round-trip route lists the
                                        // outbound legs first, then the return legs.
                                        for (ticketConfirmed in listPrivilixListTicketAll[j])
                                        {
                                            if (aviaRoute.to.f == ticketConfirmed.f && aviaRoute.to.dirId != null && aviaRoute.to.dirId == ticketConfirmed.dirId)
                                            {
                                                if (ticketConfirmed.dirId == "2" && aviaRoute.to.varintId == ticketConfirmed.varintId)
                                                {
                                                    val sendedTicket = AviaTicketSended()
                                                    sendedTicket.setData(ticketConfirmed)
                                                    listSendedTicket.add(sendedTicket)
                                                }
                                            }
                                        }

                                        // Обновляем маршруты
                                        aviaRoute = AviaRoute(listfirstTicket, listfirstTickets[t], listSendedTicket)
                                        listAviaRoutes.add(aviaRoute)
                                        // Stops after the first return ticket, so each forward
                                        // ticket yields exactly one route.
                                        break
                                    }
                                }
                            }
                            // Если обратного рейса нет, маршрут только туда
                            if (!last) listAviaRoutes.add(AviaRoute(listfirstTicket, listSendedTicket))
                        }
                    }

                    j++
                }
            }
            else if (listAviaTicket.size == 1)
            {
                // A single ticket becomes a one-way route as is, with no direction check, no
                // merging and no leg list.
                val aviaTicket = listAviaTicket[0]
                listAviaRoutes.add(AviaRoute(aviaTicket))
            }
        }

        return listAviaRoutes
    }

    /**
     *
     * @param listTicketNew
     * List билетов "как туда, так и обрано" разных типов
     * @return
     * Список маршрутов
     */
    @JvmStatic
    fun getAviaRoutes(listTicketNew: ArrayList<AviaTicketNew>?): List<AviaRouteNew>
    {
        // Yields one route per forward part when a ticket has no backward parts, otherwise one per
        // pair of forward and backward part; for example 2 forward and 3 backward parts give 6
        // routes. Null or empty input gives an empty list.
        val listRoutesNew = ArrayList<AviaRouteNew>()

        if (listTicketNew != null && listTicketNew.isNotEmpty())
        {
            for (ticketNew in listTicketNew)
            {
                // forward must be non-null on every ticket, or the !! throws.
                for (to in ticketNew.forward!!)
                {
                    // Маршрут туда
                    var routeNew = AviaRouteNew()
                    routeNew.setFrom(to)

                    // Создаем копию ticketNew чтобы передавать ее в AviaRouteNew
                    // чтобы заенить forward и backward
                    var copyTicketNew = AviaTicketNew()
                    // The copy holds only request_id, f_id, currency and the current forward part,
                    // so the ticket attached to the route describes just that part.
                    copyTicketNew.request_id = ticketNew.request_id
                    copyTicketNew.f_id = ticketNew.f_id
                    copyTicketNew.currency = ticketNew.currency
                    val listForward = RealmList<AviaTicketPart>()
                    listForward.add(to)
                    copyTicketNew.forward = listForward

                    // Если есть обратные рейсы, добавляем маршрут для каждого из них
                    if (ticketNew.backward != null && ticketNew.backward!!.size > 0)
                    {
                        // Each pass adds a new route for its return part, with its own copy of the
                        // ticket holding only that backward part.
                        for (backwardPart in ticketNew.backward!!)
                        {
                            // A null or empty backward list leads to the one-way branch instead;
                            // here each backward part gets a new route that is added to the result
                            // before its ticket copy is attached.
                            routeNew = AviaRouteNew()
                            routeNew.setFrom(to)
                            routeNew.setTo(backwardPart) // Обратно
                            listRoutesNew.add(routeNew)

                            val listBackward = RealmList<AviaTicketPart>()
                            listBackward.add(backwardPart)
                            copyTicketNew = AviaTicketNew()
                            copyTicketNew.request_id = ticketNew.request_id
                            copyTicketNew.f_id = ticketNew.f_id
                            copyTicketNew.currency = ticketNew.currency
                            // Every copy made for this forward part shares the same listForward
                            // object.
                            copyTicketNew.forward = listForward
                            copyTicketNew.backward = listBackward
                            routeNew.setListSendedTicket(copyTicketNew)
                        }
                    }
                    else listRoutesNew.add(routeNew)

                    // Attaches copyTicketNew to the last route built: the forward-only copy for a
                    // one-way route, or, after the backward loop, the same copy that the last
                    // round-trip route already received.
                    routeNew.setListSendedTicket(copyTicketNew)
                }
            }
        }

        return listRoutesNew
    }

    // Uses the given currency code, or the one from StringFormat.getStringAWADCurrency when it is
    // null or empty, and maps it to a symbol with StringFormat.getCurrencySymbol.
    @JvmStatic
    fun getCurrency(currency: String?, context: Context): String
    {
        val valuta = if (currency != null && currency.isNotEmpty()) currency
        else StringFormat.getStringAWADCurrency(context)
        return StringFormat.getCurrencySymbol(valuta)
    }

    /**
     * Настройки Glide для загрузки изображений
     */
    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptions(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        // RequestOptions methods change this instance and return it, so their return values can be
        // ignored, which is why the CheckResult lint warning is suppressed.
        val options = RequestOptions()
        // RESOURCE stores only the decoded, transformed result on disk, not the original download.
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // dontSkipMemory decides whether the memory cache setting is touched at all: (true, true)
        // bypasses the memory cache, while (false, true) ignores skipMemory and keeps Glide's
        // default of using it.
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsRadius(context: Context, round: Float): RequestOptions
    {
        // Chained form: the memory cache is always kept on, and the corner radius is passed
        // through ConverterHelper.getPxFromDp before RoundedCorners receives it.
        return RequestOptions()
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .skipMemoryCache(false)
            .transform(MultiTransformation<Bitmap>(RoundedCorners(ConverterHelper.getPxFromDp(context, round))))
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsRest(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        val options = RequestOptions()
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // A multiplier of 0.5 makes Glide load the image at half the target size, trading
        // sharpness for memory.
        options.sizeMultiplier(0.5f)
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsCenterCrop(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        val options = RequestOptions()
        // centerCrop fills the view, keeps the aspect ratio and trims whatever overflows.
        options.centerCrop()
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsCenterCropKassa(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        val options = RequestOptions()
        options.centerCrop()
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        // Same as getGlideOptionsCenterCrop, plus half-size loading.
        options.sizeMultiplier(0.5f)
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsFitCenter(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        val options = RequestOptions()
        // fitCenter scales the whole image to fit inside the view without cropping.
        options.fitCenter()
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    @SuppressLint("CheckResult")
    fun getGlideOptionsFitCenterWeather(dontSkipMemory: Boolean, skipMemory: Boolean): RequestOptions
    {
        val options = RequestOptions()
        options.fitCenter()
        options.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        options.sizeMultiplier(0.5f)
        // A fixed 228 by 228 pixel size replaces the view size; Glide applies the 0.5 multiplier
        // to it as well, so the request is sized at 114 by 114.
        options.override(228, 228)
        if (dontSkipMemory) options.skipMemoryCache(skipMemory)
        return options
    }

    @JvmStatic
    fun loadImageWithGlide(ivImage: ImageView, url: String?, options: RequestOptions)
    {
        // Hides the view when loading fails and shows it when an image arrives; returning false in
        // both callbacks lets Glide still set the drawable or error placeholder itself.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
                {
                    ivImage.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    ivImage.visibility = View.VISIBLE
                    return false
                }
            })
            .into(ivImage)
    }

    @JvmStatic
    fun loadImageWithGlide(ivImage: ImageView, url: String?, options: RequestOptions, requestListener: RequestListener<Drawable>?)
    {
        // Same load with a cross-fade, leaving every reaction to the caller's listener, which may
        // be null.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .listener(requestListener)
            .into(ivImage)
    }

    @JvmStatic
    fun loadImageWithGlide(ivImage: ImageView, url: String?, options: RequestOptions, errorResInt :Int)
    {
        // Uses the view's background to signal failure: the given drawable resource is set on
        // failure and cleared on success, so it never stays behind a loaded image.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
                {
                    ivImage.setBackgroundResource(errorResInt)
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    ivImage.background = null
                    return false
                }
            })
            .into(ivImage)
    }

    @JvmStatic
    fun loadImageWithGlide(ivImage: ImageView, url: String?, progressBar: CircularProgressBar, options: RequestOptions, errorResInt :Int)
    {
        // Like the overload above, and the progress bar is hidden on either outcome, so the caller
        // has to make it visible before this call.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
                {
                    ivImage.setBackgroundResource(errorResInt)
                    progressBar.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    ivImage.background = null
                    progressBar.visibility = View.GONE
                    return false
                }
            })
            .into(ivImage)
    }

    @JvmStatic
    fun loadImageWithGlide(ivImage: ImageView, url: String?, progressBar: ProgressBar?, options: RequestOptions, errorResInt :Int)
    {
        // Same as the CircularProgressBar overload, but it takes a platform ProgressBar, which may
        // be null.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .transition(DrawableTransitionOptions().crossFade())
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
                {
                    ivImage.setBackgroundResource(errorResInt)
                    progressBar?.visibility = View.GONE
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    ivImage.background = null
                    progressBar?.visibility = View.GONE
                    return false
                }
            })
            .into(ivImage)
    }

    @JvmStatic
    fun loadTicketIconWithGlide(ivImage: ImageView, textView: TextView, url: String?, options: RequestOptions)
    {
        // No cross-fade here; the text view is hidden only when the icon loads and keeps its
        // current visibility when loading fails.
        Glide.with(ivImage.context)
            .load(url)
            .apply(options)
            .listener(object : RequestListener<Drawable>
            {
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean
                {
                    return false
                }

                override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>, dataSource: DataSource?, isFirstResource: Boolean): Boolean
                {
                    textView.visibility = View.GONE
                    return false
                }
            })
            .into(ivImage)
    }

    @JvmStatic
    fun loadImageWithListener(imageView: ImageView, uri: Uri?, options: RequestOptions, listener: RequestListener<Drawable>?)
    {
        // The loadImageWithListener overloads differ only in the source type (Uri, bytes, String,
        // File); none of them adds a transition, and a null source is passed to Glide unchanged.
        Glide.with(imageView.context)
            .load(uri)
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    @JvmStatic
    fun loadImageWithListener(imageView: ImageView, bytes: ByteArray?, options: RequestOptions, listener: RequestListener<Drawable>?)
    {
        Glide.with(imageView.context)
            .load(bytes)
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    @JvmStatic
    fun loadImageWithListener(imageView: ImageView, url: String?, options: RequestOptions, listener: RequestListener<Drawable>?)
    {
        Glide.with(imageView.context)
            .load(url)
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    @JvmStatic
    fun loadImageWithListener(imageView: ImageView, file: File?, options: RequestOptions,listener: RequestListener<Drawable>?)
    {
        Glide.with(imageView.context)
            .load(file)
            .apply(options)
            .listener(listener)
            .into(imageView)
    }

    /**
     * Получение шрифта из assets с кэшированием
     */
    private val cache = Hashtable<String, Typeface>()
    @JvmStatic
    fun getTypeface(c: Context, name: String): Typeface?
    {
        // The lock makes the check and the put one step, so concurrent callers never create the
        // same font twice even though Hashtable locks each call on its own.
        synchronized(cache) {
            if (!cache.containsKey(name)) {
                // The name is a file under the assets fonts folder, for example "x.ttf" loads
                // fonts/x.ttf.
                val path = "fonts/$name"
                try {
                    val t = Typeface.createFromAsset(c.assets, path)
                    cache[name] = t
                }
                catch (e: Exception) {
                    // A failed load stores nothing, so the method returns null and the next call
                    // tries the asset again.
                    e.printStackTrace()
                }
            }
            return cache[name]
        }
    }

    /**
     * Uniq icon From drawable
     */
    @JvmStatic
    val uniqueIcon: Int
        get()
        {
            // The list is rebuilt on each read and the removal below only touches this local list,
            // so consecutive reads pick independently and can return the same drawable.
            val listIcon = ArrayList<Int>()
            listIcon.add(R.drawable.bgevent_1)
            listIcon.add(R.drawable.bgevent_2)
            listIcon.add(R.drawable.bg_3)
            listIcon.add(R.drawable.bg_4)
            listIcon.add(R.drawable.bg_5)
            listIcon.add(R.drawable.bg_6)
            listIcon.add(R.drawable.bg_7)
            listIcon.add(R.drawable.bg_8)
            listIcon.add(R.drawable.bg_9)
            listIcon.add(R.drawable.bg_10)
            return try
            {
                // Seeding with the current time means two reads in the same millisecond get the
                // same index.
                val index: Int = Random(System.currentTimeMillis()).nextInt(listIcon.size)
                val icon: Int = listIcon[index]
                listIcon.removeAt(index)
                icon
            }
            catch (e: Exception)
            {
                // Falls back to the first drawable if selection throws.
                R.drawable.bgevent_1
            }
        }

    /**
     * Get current fragment
     */
    @JvmStatic
    fun findFragment(fragmentManager: FragmentManager?, tag: String?, frFirst: Fragment?): Fragment
    {
        // Returns the fragment registered under the tag, otherwise frFirst; a null manager also
        // falls back to frFirst, which must then be non-null or the !! throws.
        val fragment = fragmentManager?.findFragmentByTag(tag)
        return if (fragment != null) fragment
        else frFirst!!
    }

    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean
    {
        // These ConnectivityManager queries need the ACCESS_NETWORK_STATE permission.
        val connectivityManager: ConnectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        // From API 23 (M) the capabilities of the active network are checked; older releases use
        // the deprecated NetworkInfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            val network: Network = connectivityManager.activeNetwork ?: return false
            val capabilities: NetworkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
            // Only Wi-Fi, cellular and Ethernet transports count, so an active network with
            // another transport such as Bluetooth gives false; this checks the transport only, not
            // whether the internet is actually reachable.
            return when
            {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)     -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                else                                                              -> false
            }
        }
        else
        {
            // No active network means no connection.
            val activeNetworkInfo: NetworkInfo = connectivityManager.activeNetworkInfo ?: return false
            return activeNetworkInfo.isConnected
        }
    }

    @JvmStatic
    fun getKassaPrice(minPrice:Int, maxPrice :Int): String
    {
        // Whole-ruble prices, checked in this order: (0, 0) gives the free label, (500, 500) and
        // (500, 0) give "500 ₽", (500, 1500) gives "500-1500 ₽", and (0, 300) gives "0-300 ₽".
        var price = ""

        if (minPrice == 0 && maxPrice == 0) price = "Бесплатно"
        else if (minPrice == maxPrice) price = "$minPrice ₽"
        else if (maxPrice == 0) price = "$minPrice ₽"
        else price = "$minPrice-$maxPrice ₽"

        return price
    }

    /**
     *
     * Если обе цены не заданы, то цена считается "ПО ЗАПРОСУ"
     *
     * @param minPrice
     * @param maxPrice
     * @param valuta
     * @return
     */
    @JvmStatic
    fun getKassaPrice(minPrice:Float?, maxPrice :Float?,valuta:String?): String
    {
        // Both null gives the on-request label. The null checks come before the zero check, so
        // (0f, null) gives "от 0.0" and the symbol rather than the free label; Float text keeps
        // the decimal, so 500f prints as "500.0".
        var price = ""

        if (minPrice == null && maxPrice == null) price = "По запросу"
        else if (minPrice == null) price = "до $maxPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else if (maxPrice == null) price = "от $minPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else if (minPrice == 0f && maxPrice == 0f) price = "Бесплатно"
        else if (minPrice == maxPrice) price = "$minPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else  price = "$minPrice-$maxPrice ${StringFormat.getCurrencySymbol(valuta)}"


        return price
    }

    // This overload has no @JvmStatic, so Java reaches it through Utils.INSTANCE.
    fun getKassaPrice(minPrice:Float?, maxPrice :Float?): String
    {
        // Same rules as the overload with a currency, but with no symbol; every result except the
        // two fixed labels ends with a space.
        var price = ""

        if (minPrice == null && maxPrice == null) price = "По запросу"
        else if (minPrice == null) price = "до $maxPrice "
        else if (maxPrice == null) price = "от $minPrice "
        else if (minPrice == 0f && maxPrice == 0f) price = "Бесплатно"
        else if (minPrice == maxPrice) price = "$minPrice "
        else  price = "$minPrice-$maxPrice "

        return price
    }

    // Differs from getKassaPrice(Int, Int) only in wording: (500, 0) gives "от 500 ₽" and (500,
    // 1500) gives "от 500 ₽ до 1500 ₽"; like the next overload, it has no @JvmStatic.
    fun getKassaPriceMain(minPrice:Int, maxPrice :Int): String
    {
        var price = ""

        if (minPrice == 0 && maxPrice == 0) price = "Бесплатно"
        else if (minPrice == maxPrice) price = "$minPrice ₽"
        else if (maxPrice == 0) price = "от $minPrice ₽"
        else price = "от $minPrice ₽"+" до $maxPrice ₽"

        return price
    }

    // Like getKassaPrice with a currency, except that a two-sided range reads "от min до max"
    // followed by the symbol; for example (500f, 1500f, code) gives "от 500.0 до 1500.0" and the
    // symbol.
    fun getKassaPriceMain(minPrice:Float?, maxPrice :Float?, valuta:String?): String
    {
        var price = ""

        if (minPrice == null && maxPrice == null) price = "По запросу"
        else if (minPrice == null) price = "до $maxPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else if (maxPrice == null) price = "от $minPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else if (minPrice == 0f && maxPrice == 0f) price = "Бесплатно"
        else if (minPrice == maxPrice) price = "$minPrice ${StringFormat.getCurrencySymbol(valuta)}"
        else  price = "от $minPrice до $maxPrice ${StringFormat.getCurrencySymbol(valuta)}"

        return price
    }
}
