/*
 * Keeps saved cartoons and watched episodes as JSON array files in one folder on external storage.
 * Each change reads the whole array, builds a new one in memory and rewrites the whole file, so
 * the file on disk is the only shared state. Cartoons are keyed by url; episodes are pairs of an
 * anime url and an episode url, capped at the newest hundred.
 */
package kotlin

import android.os.Environment
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.util.Collections

class StorageConfig {
  companion object {
    private val folderName="gogoanimestv"

    private var episodeFileName = "EPISODE_FILE_NAME"

    private var cartoonFileName = "CARTOON_FILE_NAME"

    fun removeCartoon(itemData:CartoonItem){
      val saved = readJsonArray(getCartoonFileName())
      val kept = JSONArray()
      for (i in 0 until saved.length()) {
        // Every entry with a different url is kept, so all entries with that url are dropped; an
        // unknown url rewrites the file unchanged.
        if (saved.getJSONObject(i).getString("url") != itemData.getUrl()){
          kept.put(saved.getJSONObject(i))
        }
      }
      val content = kept.toString()
      writeFile(content, getCartoonFileName())
    }

    fun saveCartoon(itemData: CartoonItem) {
      val saved = readJsonArray(getCartoonFileName())
      val cartoons = JSONArray()
      // A url already present leaves the list as it was; a new entry goes at the end, which
      // loadCartoons reverses so it shows first.
      var duplicate = false
      for (i in 0 until saved.length()) {
        if (saved.getJSONObject(i).getString("url") == itemData.getUrl()){
          duplicate = true
        }
        cartoons.put(saved.getJSONObject(i))
      }
      if (!duplicate) {
        val data = JSONObject()
        data.put("title",itemData.getTitle())
        data.put("img",itemData.getImg())
        data.put("url",itemData.getUrl())
        data.put("updatetime",itemData.getUpdateTime())
        cartoons.put(data)
      }
      val content = cartoons.toString()
      writeFile(content, getCartoonFileName())
    }

    fun getEpisodeFileName():String{
      return episodeFileName
    }

    fun getCartoonFileName():String{
      return cartoonFileName
    }

    fun getFolderName():String{
      return folderName
    }

    fun loadCartoons():ArrayList<CartoonItem>{
      val fileName = getCartoonFileName()
      val result = arrayListOf<CartoonItem>()
      val saved = readJsonArray(fileName)
      for (i in 0 until saved.length()) {
        val resp = saved.getJSONObject(i)
        val cartoon = CartoonItem()
        cartoon.setUrl(resp.getString("url"))
        cartoon.setImg(resp.getString("img"))
        cartoon.setTitle(resp.getString("title"))
        cartoon.setUpdateTime(resp.getLong("updatetime"))
        // Only favourites are stored in this file, so each loaded cartoon is marked as one.
        cartoon.setFavourite(true)
        result.add(cartoon)
      }
      Collections.reverse(result)
      return result
    }

    fun loadEpisodes(urlAnime:String?):ArrayList<CartoonItem>{
      val episodes = this.readJsonArray(getEpisodeFileName())
      val result = ArrayList<CartoonItem>()
      for(i in 0 until episodes.length()){
        // Matches keep their save order, oldest first.
        if(episodes.getJSONObject(i).getString("urlanime") == urlAnime){
          val item = CartoonItem()
          item.setUrl(episodes.getJSONObject(i).getString("urlepisode"))
          result.add(item)
        }
      }
      return result
    }

    fun getEpisodeCount():Int{
      val episodes = readJsonArray(getEpisodeFileName())
      return episodes.length()
    }

    fun saveEpisode(urlAnime:String, urlEpi:String){
      val episodes = readJsonArray(getEpisodeFileName())
      val data = JSONObject()
      data.put("urlanime",urlAnime)
      data.put("urlepisode",urlEpi)
      episodes.put(data)
      // keep only the latest 100 entries
      while ((episodes.length() - 100) > 0){
        episodes.remove(0)
      }
      val content = episodes.toString()
      writeFile(content, getEpisodeFileName())
    }

    fun writeFile(data:String, filename:String){
      val root = Environment.getExternalStorageDirectory().toString()
      val dir = File("$root/${getFolderName()}")
      if (!dir.exists()) {
        dir.mkdir()
      }
      // createNewFile leaves an existing file alone and FileOutputStream truncates it, so the file
      // ends up holding only the new content; any exception is printed and the write is lost.
      val path = File("$root/${getFolderName()}/$filename")
      try {
        path.createNewFile()
        val stream = FileOutputStream(path)
        val osw = OutputStreamWriter(stream)
        osw.append(data)
        osw.close()
      }catch (e:Exception){
        e.printStackTrace()
      }
    }

    fun readJsonArray(fileName:String) : JSONArray {
      val root = Environment.getExternalStorageDirectory().toString()
      val path = "$root/${getFolderName()}/$fileName"
      val file = File(path)
      // A missing file reads as an empty array, so the first save starts from nothing.
      if (!file.exists()) return JSONArray()
      val fis = FileInputStream(file)
      // Lines are joined with no separator, which suits the single-line text that
      // JSONArray.toString writes.
      val content = fis.bufferedReader().readLines().fold(""){
        acc,s->
        acc+s
      }
      return JSONArray(content)
    }
  }

}
