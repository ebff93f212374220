/*
 * The nested drawable, plurals, array, string and font objects act as receivers for extension
 * properties such as Res.drawable.gift. The two functions reach raw files by a path relative to
 * the shared resource root.
 */
package swap.composeapp.generated.resources

import java.net.URISyntaxException
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.MissingResourceException
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

public object Res {
      public object drawable

      public object plurals

      public object array

      public object string

      public object font

      /**
       * Suspends while reading; path is relative, as in drawable/bg_map.png.
       */
      @OptIn(InternalResourceApi::class)
      public suspend fun readBytes(path: String): ByteArray =
          readResourceBytes("composeResources/swap.composeapp.generated.resources/$path")

      /**
       * A path with no packaged file surfaces as MissingResourceException.
       */
      @OptIn(InternalResourceApi::class)
      @Throws(URISyntaxException::class, MissingResourceException::class)
      public fun getUri(path: String): String =
          getResourceUri("composeResources/swap.composeapp.generated.resources/$path")
    }
