/*
 * Declares each drawable as a lazily built DrawableResource under Res.drawable and registers all
 * fifteen by name through _collectCommonMainDrawable0Resources, which fills
 * Res.allDrawableResources. Each resource holds a set of ResourceItem variants whose paths start
 * with MD. Four navigation icons add a dark-theme variant beside the unqualified one, and the rest
 * have a single unqualified file.
 */
@file:OptIn(InternalResourceApi::class)

package swap.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.ThemeQualifier

/**
 * Same root that Res.readBytes and Res.getUri prepend, so passing drawable/gift.xml to them names
 * the file that gift's ResourceItem points at.
 */
private const val MD: String = "composeResources/swap.composeapp.generated.resources/"

/**
 * Keys are the property names, not the resource ids: add_post maps to the resource whose id is
 * drawable:add_post. Each key appears once, so map.put never replaces an entry, and a new drawable
 * property is missing from allDrawableResources until a line is added here.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("add_post", Res.drawable.add_post)
  map.put("bg_map", Res.drawable.bg_map)
  map.put("bg_map_night", Res.drawable.bg_map_night)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("credit_shield", Res.drawable.credit_shield)
  map.put("gift", Res.drawable.gift)
  map.put("icon_box", Res.drawable.icon_box)
  map.put("icon_cat_box", Res.drawable.icon_cat_box)
  map.put("icon_send", Res.drawable.icon_send)
  map.put("map_pin", Res.drawable.map_pin)
  map.put("nav_home", Res.drawable.nav_home)
  map.put("nav_mall", Res.drawable.nav_mall)
  map.put("nav_message", Res.drawable.nav_message)
  map.put("nav_profile", Res.drawable.nav_profile)
  map.put("sparkles", Res.drawable.sparkles)
}

/**
 * Built only on first access; with an empty qualifier set this single item is the file used under
 * any theme.
 */
public val Res.drawable.add_post: DrawableResource by lazy {
        DrawableResource(
          "drawable:add_post",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/add_post.xml", -1, -1),
          )
        )
      }

public val Res.drawable.bg_map: DrawableResource by lazy {
        DrawableResource(
          "drawable:bg_map",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/bg_map.png", -1, -1),
          )
        )
      }

public val Res.drawable.bg_map_night: DrawableResource by lazy {
        DrawableResource(
          "drawable:bg_map_night",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/bg_map_night.png", -1, -1),
          )
        )
      }

/**
 * The key and property use an underscore, but the packaged file is compose-multiplatform.xml, so
 * lookups by name need compose_multiplatform while raw reads need the hyphenated path.
 */
public val Res.drawable.compose_multiplatform: DrawableResource by lazy {
        DrawableResource(
          "drawable:compose_multiplatform",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/compose-multiplatform.xml", -1, -1),
          )
        )
      }

public val Res.drawable.credit_shield: DrawableResource by lazy {
        DrawableResource(
          "drawable:credit_shield",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/credit_shield.xml", -1, -1),
          )
        )
      }

public val Res.drawable.gift: DrawableResource by lazy {
        DrawableResource(
          "drawable:gift",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/gift.xml", -1, -1),
          )
        )
      }

public val Res.drawable.icon_box: DrawableResource by lazy {
        DrawableResource(
          "drawable:icon_box",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/icon_box.png", -1, -1),
          )
        )
      }

public val Res.drawable.icon_cat_box: DrawableResource by lazy {
        DrawableResource(
          "drawable:icon_cat_box",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/icon_cat_box.png", -1, -1),
          )
        )
      }

public val Res.drawable.icon_send: DrawableResource by lazy {
        DrawableResource(
          "drawable:icon_send",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/icon_send.xml", -1, -1),
          )
        )
      }

public val Res.drawable.map_pin: DrawableResource by lazy {
        DrawableResource(
          "drawable:map_pin",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/map_pin.xml", -1, -1),
          )
        )
      }

/**
 * Holds two variants: a DARK-qualified item under drawable-dark and an unqualified fallback under
 * drawable, so the resource can resolve to the dark file in a dark theme and to the plain file
 * otherwise. nav_mall, nav_message and nav_profile follow the same pattern.
 */
public val Res.drawable.nav_home: DrawableResource by lazy {
        DrawableResource(
          "drawable:nav_home",
          setOf(
            ResourceItem(setOf(ThemeQualifier.DARK), 
    "${MD}drawable-dark/nav_home.xml", -1, -1),
            ResourceItem(setOf(), 
    "${MD}drawable/nav_home.xml", -1, -1),
          )
        )
      }

public val Res.drawable.nav_mall: DrawableResource by lazy {
        DrawableResource(
          "drawable:nav_mall",
          setOf(
            ResourceItem(setOf(ThemeQualifier.DARK), 
    "${MD}drawable-dark/nav_mall.xml", -1, -1),
            ResourceItem(setOf(), 
    "${MD}drawable/nav_mall.xml", -1, -1),
          )
        )
      }

public val Res.drawable.nav_message: DrawableResource by lazy {
        DrawableResource(
          "drawable:nav_message",
          setOf(
            ResourceItem(setOf(ThemeQualifier.DARK), 
    "${MD}drawable-dark/nav_message.xml", -1, -1),
            ResourceItem(setOf(), 
    "${MD}drawable/nav_message.xml", -1, -1),
          )
        )
      }

public val Res.drawable.nav_profile: DrawableResource by lazy {
        DrawableResource(
          "drawable:nav_profile",
          setOf(
            ResourceItem(setOf(ThemeQualifier.DARK), 
    "${MD}drawable-dark/nav_profile.xml", -1, -1),
            ResourceItem(setOf(), 
    "${MD}drawable/nav_profile.xml", -1, -1),
          )
        )
      }

/**
 * Last entry in the collector; adding a drawable takes both a property like this one and a
 * matching map.put line.
 */
public val Res.drawable.sparkles: DrawableResource by lazy {
        DrawableResource(
          "drawable:sparkles",
          setOf(
            ResourceItem(setOf(), 
    "${MD}drawable/sparkles.xml", -1, -1),
          )
        )
      }
