/*
 * Runs an automated screenshot pass over the smartphone screens whenever the smartphone.screenshot
 * system property or the SMARTPHONE_SCREENSHOT environment variable is non-blank. Each call to
 * tick advances a small state machine through warmup, load screen, render wait, capture and done,
 * working through a queue that a comma-separated selector filters out of buildTasks. Each task
 * builds a screen and may seed client caches or state with sample data. The window framebuffer is
 * then saved both whole and cropped to the centred GUI rectangle as PNGs in outputDir. All
 * progress lives in this object's mutable fields, and the client is told to stop after the last
 * capture or when the selector matches nothing.
 */
package com.selvomex.cobblemon_smartphone.client.dev

import com.selvomex.cobblemon_smartphone.api.SmartphoneActionOrder
import com.selvomex.cobblemon_smartphone.client.GpsClientState
import com.selvomex.cobblemon_smartphone.client.PokeInfoClientState
import com.selvomex.cobblemon_smartphone.client.RotomRadarClientState
import com.selvomex.cobblemon_smartphone.client.StructureCompassClientState
import com.selvomex.cobblemon_smartphone.client.gui.DmNewScreen
import com.selvomex.cobblemon_smartphone.client.gui.DmThreadScreen
import com.selvomex.cobblemon_smartphone.client.gui.GpsScreen
import com.selvomex.cobblemon_smartphone.client.gui.PokeInfoDetailScreen
import com.selvomex.cobblemon_smartphone.client.gui.PokeInfoScreen
import com.selvomex.cobblemon_smartphone.client.gui.RotomAppScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneScreen
import com.selvomex.cobblemon_smartphone.client.gui.SmartphoneSettingsScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialComposeScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialPostDetailScreen
import com.selvomex.cobblemon_smartphone.client.gui.SocialScreen
import com.selvomex.cobblemon_smartphone.client.gui.StructureCompassScreen
import com.selvomex.cobblemon_smartphone.client.social.SocialCommentCache
import com.selvomex.cobblemon_smartphone.client.social.SocialDmCache
import com.selvomex.cobblemon_smartphone.client.social.SocialFeedCache
import com.selvomex.cobblemon_smartphone.client.social.SocialNotificationCache
import com.selvomex.cobblemon_smartphone.item.SmartphoneColor
import com.selvomex.cobblemon_smartphone.registry.CobblemonSmartphoneItems
import com.selvomex.cobblemon_smartphone.rotom.RotomTarget
import com.selvomex.cobblemon_smartphone.social.DmMessage
import com.selvomex.cobblemon_smartphone.social.DmThreadSummary
import com.selvomex.cobblemon_smartphone.social.PokemonAttachment
import com.selvomex.cobblemon_smartphone.social.SocialCommentView
import com.selvomex.cobblemon_smartphone.social.SocialNotificationType
import com.selvomex.cobblemon_smartphone.social.SocialNotificationView
import com.selvomex.cobblemon_smartphone.social.SocialPostView
import com.selvomex.cobblemon_smartphone.util.GpsDataProvider
import com.selvomex.cobblemon_smartphone.util.PokeInfoDataProvider
import com.selvomex.cobblemon_smartphone.util.SmartphoneHelper
import com.selvomex.cobblemon_smartphone.util.StructureDataProvider

import java.io.File
import java.util.Locale
import java.util.UUID

import net.minecraft.class_1011
import net.minecraft.class_1799
import net.minecraft.class_310
import net.minecraft.class_318
import net.minecraft.class_437

/**
 * Utility for development (-Dsmartphone.screenshot=all) that automatically renders every smartphone
 * GUI screen with simulated data, captures the window framebuffer, crops it to the GUI rect,
 * and saves them as PNG files.
 */
object GuiScreenshotHarness {

    /**
     * The system property wins over the environment variable. The value is both the on/off switch
     * and the task selector that initializeQueue parses.
     */
    private val rawTarget: String? = System.getProperty("smartphone.screenshot")
        ?: System.getenv("SMARTPHONE_SCREENSHOT")

    /**
     * Fixed once, when the object is first initialised. A blank or whitespace-only value counts as
     * disabled, so tick returns at once and no task list is ever built.
     */
    val isEnabled: Boolean = !rawTarget.isNullOrBlank()

    /**
     * Lazy, so the directory is resolved and created only at the first capture or at the final
     * summary print, not at start-up.
     */
    private val outputDir: File by lazy {
        val dirProp = System.getProperty("smartphone.screenshot.dir")
            ?: System.getenv("SMARTPHONE_SCREENSHOT_DIR")
        val dir = if (dirProp != null) {
            File(dirProp).canonicalFile
        } else {
            // Resolved to its canonical form so that the name and parent checks below see real
            // directory names rather than ".".
            val current = File(".").canonicalFile
            // Walk up to the project root when running from fabric/run
            val base = if (current.name == "run") {
                // For example, /proj/fabric/run resolves to /proj/build/screenshots. A run
                // directory whose parent is not named fabric is used as it stands, giving
                // run/build/screenshots.
                if (current.parentFile?.name == "fabric") current.parentFile.parentFile else current
            } else {
                current
            }
            File(base, "build/screenshots")
        }
        // The result of mkdirs is ignored, so a directory that cannot be created only shows up
        // later as a failed image write inside the capture error handling.
        dir.mkdirs()
        dir
    }

    /**
     * id names the output files (id.png and id_cropped.png) and is matched as a substring by the
     * selector, while category must match exactly. guiWidth and guiHeight give the GUI size in
     * scaled units used for cropping: 131x207 is the default, and the wider app screens pass
     * 211x207. createScreen runs before the screen is opened and postInit runs after it.
     */
    private data class ScreenshotTask(
        val id: String,
        val category: String,
        val guiWidth: Int = 131,
        val guiHeight: Int = 207,
        val createScreen: () -> class_437,
        val postInit: () -> Unit = {}
    )

    /**
     * Built lazily on the first initializeQueue call. Sample values evaluated directly in
     * buildTasks, such as the shared post's timestamp, are fixed at that moment, while values
     * inside the lambdas are computed when each task runs.
     */
    private val allTasks: List<ScreenshotTask> by lazy { buildTasks() }

    /**
     * The tasks picked by the selector, in buildTasks order. It is empty until initializeQueue
     * runs.
     */
    private var activeQueue: List<ScreenshotTask> = emptyList()
    /**
     * Index of the task being loaded or captured. It is incremented only after a capture, so
     * LOAD_SCREEN and CAPTURE always refer to the same task.
     */
    private var currentIndex = 0
    /**
     * Counts tick calls spent in WARMUP or RENDER_WAIT. It is reset to 0 on every transition out
     * of those stages and when a screen is loaded.
     */
    private var ticksInCurrentState = 0
    /**
     * Makes sure the queue is built once, on the first tick that passes the guards, rather than at
     * object creation.
     */
    private var initialized = false

    /**
     * The stages advance strictly in this order. LOAD_SCREEN and CAPTURE alternate once per task,
     * with RENDER_WAIT in between, and DONE is terminal.
     */
    private enum class Stage {
        WARMUP,
        LOAD_SCREEN,
        RENDER_WAIT,
        CAPTURE,
        DONE
    }

    /**
     * Only tick changes this field. Nothing here resets it to WARMUP, so one game session gets at
     * most one pass.
     */
    private var stage: Stage = Stage.WARMUP

    /**
     * On the 25th counted tick the stage switches to LOAD_SCREEN, so the first screen opens on the
     * 26th.
     */
    private const val WARMUP_TICKS = 25
    /**
     * After a screen is loaded, the 4th counted tick switches to CAPTURE, so the framebuffer is
     * read on the 5th tick after the screen was opened.
     */
    private const val RENDER_WAIT_TICKS = 4

    /**
     * Each call does at most one stage step. Calls made while an overlay is showing or no screen
     * is open are not counted toward warmup or render wait, so those periods simply pause the
     * sequence.
     */
    fun tick(client: class_310) {
        if (!isEnabled) return
        // Only run once no loading overlay is shown and a screen is open
        if (client.method_18506() != null) return
        // The pass needs some screen to be open already before it starts. If an opened screen
        // closes itself, progress halts until another screen appears.
        if (client.field_1755 == null) return

        // The queue is built here rather than at object creation, so selector output and any
        // empty-match stop happen only once the client is showing a screen.
        if (!initialized) {
            initializeQueue()
            initialized = true
        }

        when (stage) {
            Stage.WARMUP -> {
                ticksInCurrentState++
                if (ticksInCurrentState >= WARMUP_TICKS) {
                    println("[ScreenshotHarness] Warmup complete. Starting screenshot queue (${activeQueue.size} tasks)...")
                    stage = Stage.LOAD_SCREEN
                    ticksInCurrentState = 0
                }
            }
            // With an empty queue this goes straight to DONE without capturing anything.
            // initializeQueue has already asked the client to stop in that case.
            Stage.LOAD_SCREEN -> {
                if (currentIndex >= activeQueue.size) {
                    stage = Stage.DONE
                    return
                }
                val task = activeQueue[currentIndex]
                println("[ScreenshotHarness] [${currentIndex + 1}/${activeQueue.size}] Opening screen '${task.id}'...")
                // Order matters: the screen is constructed, made current, and only then is
                // postInit run. Tasks that need data present at construction time seed it inside
                // createScreen instead.
                try {
                    val screen = task.createScreen()
                    client.method_1507(screen)
                    task.postInit()
                } catch (e: Throwable) {
                    System.err.println("[ScreenshotHarness] Error opening screen for task ${task.id}: ${e.message}")
                    e.printStackTrace()
                    // Skip failed screens
                }
                // Reached even when opening the screen threw, so a failing task still waits and
                // captures whatever screen is current, and the queue keeps moving.
                stage = Stage.RENDER_WAIT
                ticksInCurrentState = 0
            }
            // Gives the newly opened screen several frames to draw before its pixels are read.
            Stage.RENDER_WAIT -> {
                ticksInCurrentState++
                if (ticksInCurrentState >= RENDER_WAIT_TICKS) {
                    stage = Stage.CAPTURE
                    ticksInCurrentState = 0
                }
            }
            // A capture error is logged and then treated like a success, so the index still
            // advances and later tasks still run.
            Stage.CAPTURE -> {
                val task = activeQueue[currentIndex]
                try {
                    captureScreenshot(client, task)
                } catch (e: Throwable) {
                    System.err.println("[ScreenshotHarness] Error capturing screenshot for ${task.id}: ${e.message}")
                    e.printStackTrace()
                }

                currentIndex++
                if (currentIndex < activeQueue.size) {
                    stage = Stage.LOAD_SCREEN
                } else {
                    stage = Stage.DONE
                    println("[ScreenshotHarness] ===================================================")
                    println("[ScreenshotHarness] ALL SCREENSHOTS CAPTURED SUCCESSFULLY!")
                    println("[ScreenshotHarness] Saved to: ${outputDir.absolutePath}")
                    println("[ScreenshotHarness] ===================================================")
                    // Asks the client to shut down once the last task is captured. The success
                    // banner is printed even if individual tasks logged errors.
                    client.method_1592()
                }
            }
            // Terminal stage. Later calls fall through the guards and do nothing.
            Stage.DONE -> {}
        }
    }

    /**
     * Turns the raw selector into activeQueue and logs which task ids and categories were matched.
     */
    private fun initializeQueue() {
        // The "all" fallback applies only when rawTarget is null. That cannot happen once
        // isEnabled has let tick through, so in practice the trimmed raw value is always used.
        val target = rawTarget?.trim() ?: "all"
        // Splits on commas, trims and lowercases each token, and drops empty tokens. For example,
        // " GPS, ,dm" becomes ["gps", "dm"], and ", ," becomes an empty list, which matches no
        // task.
        val targets = target.split(",").map { it.trim().lowercase(Locale.ROOT) }.filter { it.isNotEmpty() }

        // An "all" token anywhere in the list selects every task, whatever other tokens are
        // present.
        activeQueue = if (targets.contains("all")) {
            allTasks
        } else {
            // A task matches when any token is a substring of its id or equals its category. For
            // example, "rotom" selects the four rotom-category tasks plus smartphone_rotom_red
            // through its id, and "dm" selects dm_thread and dm_new.
            allTasks.filter { task ->
                targets.any { t ->
                    task.id.lowercase(Locale.ROOT).contains(t) || task.category.lowercase(Locale.ROOT) == t
                }
            }
        }

        println("[ScreenshotHarness] Target selector: '$target'")
        println("[ScreenshotHarness] Matched ${activeQueue.size} screens:")
        activeQueue.forEach { println(" - ${it.id} (${it.category})") }

        // When nothing matches, the client is asked to stop right away. Because the queue is
        // empty, the LOAD_SCREEN stage then moves straight to DONE.
        if (activeQueue.isEmpty()) {
            System.err.println("[ScreenshotHarness] No matching screens found for: $target")
            class_310.method_1551().method_1592()
        }
    }

    /**
     * Reads the current framebuffer into an image, writes the full-size PNG first and the cropped
     * one second, then closes the image.
     */
    private fun captureScreenshot(client: class_310, task: ScreenshotTask) {
        val framebuffer = client.method_1522()
        // The image covers the whole window framebuffer, not just the GUI, which is why a separate
        // crop follows.
        val image = class_318.method_1663(framebuffer)

        // Save full screenshot
        val fullFile = File(outputDir, "${task.id}.png")
        image.method_4325(fullFile)
        println("[ScreenshotHarness] Saved full: ${fullFile.name} (${image.method_4307()}x${image.method_4323()})")

        // Save cropped GUI version
        val croppedFile = File(outputDir, "${task.id}_cropped.png")
        saveCropped(image, croppedFile, client, task.guiWidth, task.guiHeight)

        // Closed only after saveCropped has finished reading pixels from it.
        image.close()
    }

    /**
     * Works out where a GUI of guiWidth x guiHeight scaled units sits when centred on the window,
     * converts that rectangle to framebuffer pixels, and copies it into a new image. Any exception
     * is logged as a warning, so the full screenshot is kept either way.
     */
    private fun saveCropped(image: class_1011, file: File, client: class_310, guiWidth: Int, guiHeight: Int) {
        try {
            // The scaled width and height are window sizes in GUI units. The scale factor
            // multiplies them into framebuffer pixels.
            val scaleFactor = client.method_22683().method_4495()
            val scaledWidth = client.method_22683().method_4486()
            val scaledHeight = client.method_22683().method_4502()

            // Centring uses integer division, the same as a screen that places its GUI at (width -
            // guiWidth) / 2. For example, a 480x270 scaled window with a 211x207 GUI gives screenX
            // 134 and screenY 31.
            val screenX = (scaledWidth - guiWidth) / 2
            val screenY = (scaledHeight - guiHeight) / 2

            // Scale screen coordinates to framebuffer pixels
            val pixelX = (screenX * scaleFactor).toInt().coerceAtLeast(0)
            val pixelY = (screenY * scaleFactor).toInt().coerceAtLeast(0)
            // Width and height are capped so the copy never reads past the image edge. For
            // example, 207 * 2 = 414 is kept when the height has 540 - 62 = 478 pixels left.
            val pixelW = (guiWidth * scaleFactor).toInt().coerceAtMost(image.method_4307() - pixelX)
            val pixelH = (guiHeight * scaleFactor).toInt().coerceAtMost(image.method_4323() - pixelY)

            // A window too small to hold any of the rectangle produces no cropped file, and
            // nothing is logged.
            if (pixelW <= 0 || pixelH <= 0) return

            // Filled pixel by pixel by reading colours from the full image and writing them into
            // this one. It is closed after it has been written to disk.
            val cropped = class_1011(pixelW, pixelH, false)
            for (y in 0 until pixelH) {
                for (x in 0 until pixelW) {
                    cropped.method_4305(x, y, image.method_4315(pixelX + x, pixelY + y))
                }
            }
            cropped.method_4325(file)
            cropped.close()
            println("[ScreenshotHarness] Saved cropped: ${file.name} (${pixelW}x${pixelH})")
        } catch (e: Exception) {
            System.err.println("[ScreenshotHarness] Warning: Could not save cropped image: ${e.message}")
        }
    }

    /**
     * Builds every task in a fixed order, grouped by category. Sample species, biomes, structures
     * and one shared post are defined once and then captured by the lambdas.
     */
    private fun buildTasks(): List<ScreenshotTask> {
        // Fixed identifiers, so the sample posts, threads, comments and notifications all point to
        // the same two authors on every run.
        val ashUuid = UUID.fromString("00000000-0000-0000-0000-000000000001")
        val garyUuid = UUID.fromString("00000000-0000-0000-0000-000000000002")

        // Mock data entries
        val sampleSpecies = listOf(
            PokeInfoDataProvider.SpeciesInfo("pikachu", "Pikachu", 25, "electric", null),
            PokeInfoDataProvider.SpeciesInfo("charizard", "Charizard", 6, "fire", "flying"),
            PokeInfoDataProvider.SpeciesInfo("bulbasaur", "Bulbasaur", 1, "grass", "poison"),
            PokeInfoDataProvider.SpeciesInfo("blastoise", "Blastoise", 9, "water", null),
            PokeInfoDataProvider.SpeciesInfo("gengar", "Gengar", 94, "ghost", "poison")
        )

        val sampleBiomes = listOf(
            GpsDataProvider.BiomeInfo("minecraft:plains", listOf("minecraft:is_overworld"), listOf("minecraft:overworld"), "Minecraft"),
            GpsDataProvider.BiomeInfo("minecraft:forest", listOf("minecraft:is_overworld"), listOf("minecraft:overworld"), "Minecraft"),
            GpsDataProvider.BiomeInfo("minecraft:desert", listOf("minecraft:is_overworld"), listOf("minecraft:overworld"), "Minecraft"),
            GpsDataProvider.BiomeInfo("minecraft:mountains", listOf("minecraft:is_overworld"), listOf("minecraft:overworld"), "Minecraft"),
            GpsDataProvider.BiomeInfo("minecraft:snowy_tundra", listOf("minecraft:is_overworld"), listOf("minecraft:overworld"), "Minecraft")
        )

        val sampleStructures = listOf(
            StructureDataProvider.StructureInfo("minecraft:village_plains", listOf("minecraft:overworld"), "Minecraft"),
            StructureDataProvider.StructureInfo("minecraft:desert_pyramid", listOf("minecraft:overworld"), "Minecraft"),
            StructureDataProvider.StructureInfo("minecraft:ancient_city", listOf("minecraft:overworld"), "Minecraft"),
            StructureDataProvider.StructureInfo("minecraft:monument", listOf("minecraft:overworld"), "Minecraft")
        )

        // Shared by social_feed, where it is the first post, and social_post_detail. The comments
        // seeded there use its id, 101, which the LIKE and COMMENT notifications also reference.
        val samplePost = SocialPostView(
            id = 101L,
            authorUuid = ashUuid,
            authorName = "Red",
            text = "Just caught a wild Pikachu in Viridian Forest! #Pokemon #Cobblemon",
            timestamp = System.currentTimeMillis() - 30 * 60_000L,
            attachment = PokemonAttachment(
                species = "pikachu",
                aspects = emptySet(),
                level = 25,
                nickname = "Sparky"
            ),
            photo = null,
            likeCount = 42,
            likedByMe = true,
            commentCount = 2
        )

        // Several tasks change global client state and never restore it: the rotom phone variant
        // sets the action order, the social tasks clear and refill the caches, and the rotom
        // target tasks clear and refill the live radar config. As a result, the rotom_add_target
        // screen opens with whatever targets the previous tasks left behind, which is none when
        // the full list runs in order.
        return listOf(
            // 1. smartphone — all 8 colors, plus a Rotom Phone variant
            ScreenshotTask("smartphone_red", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.RED) }),
            ScreenshotTask("smartphone_blue", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.BLUE) }),
            ScreenshotTask("smartphone_green", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.GREEN) }),
            ScreenshotTask("smartphone_yellow", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.YELLOW) }),
            ScreenshotTask("smartphone_black", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.BLACK) }),
            ScreenshotTask("smartphone_white", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.WHITE) }),
            ScreenshotTask("smartphone_pink", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.PINK) }),
            ScreenshotTask("smartphone_cyan", "smartphone", createScreen = { SmartphoneScreen(SmartphoneColor.CYAN) }),
            ScreenshotTask("smartphone_rotom_red", "smartphone", createScreen = {
                SmartphoneActionOrder.setOrder(listOf(
                    "cobblemon_smartphone:rotom", "cobblemon_smartphone:pokeinfo",
                    "cobblemon_smartphone:social", "cobblemon_smartphone:gps"
                ))
                val stack = class_1799(CobblemonSmartphoneItems.RED_SMARTPHONE)
                SmartphoneHelper.setRotomPhone(stack, true)
                SmartphoneScreen(SmartphoneColor.RED, stack)
            }),

            // 2. settings — default tab and themes tab
            ScreenshotTask("smartphone_settings", "settings", createScreen = { SmartphoneSettingsScreen(SmartphoneColor.RED) }),
            ScreenshotTask("smartphone_settings_themes", "settings", createScreen = {
                SmartphoneSettingsScreen(SmartphoneColor.RED, null, SmartphoneSettingsScreen.SettingsTab.THEMES)
            }),

            // 3. pokeinfo — list and detail
            ScreenshotTask(
                "pokeinfo", "pokeinfo", guiWidth = 211, guiHeight = 207,
                createScreen = { PokeInfoScreen(SmartphoneColor.RED) },
                postInit = {
                    val list = PokeInfoDataProvider.all()
                    PokeInfoClientState.injectMockList(if (list.isEmpty()) sampleSpecies else list)
                }
            ),
            ScreenshotTask(
                "pokeinfo_detail", "pokeinfo", guiWidth = 211, guiHeight = 207,
                createScreen = { PokeInfoDetailScreen(SmartphoneColor.RED, null, "pikachu", 25) },
                postInit = {
                    val allDetails = PokeInfoDataProvider.getAllDetails("pikachu")
                    val details = if (allDetails.isNotEmpty()) allDetails else {
                        // Used only when the provider has no details for the species, just as the
                        // list task falls back to the sample species only when the provider's list
                        // is empty.
                        listOf(PokeInfoDataProvider.SpeciesDetail(
                            id = "pikachu", name = "Pikachu", nationalDexNumber = 25, primaryType = "electric", secondaryType = null,
                            height = 0.4f, weight = 6.0f,
                            baseStats = PokeInfoDataProvider.StatsInfo(35, 55, 40, 50, 50, 90),
                            evYield = PokeInfoDataProvider.StatsInfo(0, 0, 0, 0, 0, 2),
                            abilities = listOf(PokeInfoDataProvider.AbilityInfo("Static", false, "cobblemon.ability.static.desc")),
                            evolutionFromId = "pichu", evolutions = listOf(PokeInfoDataProvider.EvoInfo("Raichu", listOf(PokeInfoDataProvider.LocalizedText("item:thunder_stone")))),
                            moves = listOf(PokeInfoDataProvider.MoveInfo(1, "Thunder Shock", "level_up", "electric", "special", 40, 100)),
                            catchRate = 190, baseExperience = 112, experienceGroup = "medium_fast",
                            baseFriendship = 50, eggGroups = listOf("field", "fairy"), eggCycles = 10, maleRatio = 0.5f, labels = emptyList(),
                            habitatBiomes = listOf("minecraft:plains", "minecraft:forest"), habitatBlockTags = emptyList(), habitatRarity = "normal"
                        ))
                    }
                    PokeInfoClientState.injectMockDetail(details)
                }
            ),

            // 4. social — feed, DMs, notifications, composer
            ScreenshotTask(
                "social_feed", "social", guiWidth = 211, guiHeight = 207,
                createScreen = { SocialScreen(SmartphoneColor.RED, null, false, SocialScreen.Tab.FEED) },
                postInit = {
                    val posts = listOf(
                        samplePost,
                        SocialPostView(
                            id = 102L,
                            authorUuid = garyUuid,
                            authorName = "Blue",
                            text = "Looking for gym challengers at Cerulean Gym today!",
                            timestamp = System.currentTimeMillis() - 2 * 60 * 60 * 1000L,
                            attachment = null,
                            photo = null,
                            likeCount = 18,
                            likedByMe = false,
                            commentCount = 1
                        )
                    )
                    SocialFeedCache.clear()
                    SocialFeedCache.accept(posts, false, false)
                }
            ),
            ScreenshotTask(
                "social_dms", "social", guiWidth = 211, guiHeight = 207,
                createScreen = { SocialScreen(SmartphoneColor.RED, null, true, SocialScreen.Tab.DMS) },
                postInit = {
                    val threads = listOf(
                        DmThreadSummary(
                            otherUuid = ashUuid,
                            otherName = "Red",
                            skinUrl = null,
                            preview = "Let's trade later today!",
                            lastMessageAt = System.currentTimeMillis() - 15 * 60_000L,
                            unreadCount = 1
                        ),
                        DmThreadSummary(
                            otherUuid = garyUuid,
                            otherName = "Blue",
                            skinUrl = null,
                            preview = "You won't beat my Blastoise!",
                            lastMessageAt = System.currentTimeMillis() - 60 * 60_000L,
                            unreadCount = 0
                        )
                    )
                    SocialDmCache.clear()
                    SocialDmCache.acceptThreadList(threads, false, false)
                }
            ),
            ScreenshotTask(
                "social_notifications", "social", guiWidth = 211, guiHeight = 207,
                createScreen = { SocialScreen(SmartphoneColor.RED, null, false, SocialScreen.Tab.NOTIFICATIONS) },
                postInit = {
                    val notifs = listOf(
                        SocialNotificationView(
                            1L,
                            ashUuid,
                            "Red",
                            SocialNotificationType.LIKE,
                            101L,
                            "liked your post",
                            System.currentTimeMillis() - 5 * 60_000L,
                            false
                        ),
                        SocialNotificationView(
                            2L,
                            garyUuid,
                            "Blue",
                            SocialNotificationType.COMMENT,
                            101L,
                            "commented: Great catch!",
                            System.currentTimeMillis() - 30 * 60_000L,
                            true
                        )
                    )
                    SocialNotificationCache.clear()
                    SocialNotificationCache.acceptList(notifs)
                }
            ),
            ScreenshotTask("social_compose", "social", guiWidth = 211, guiHeight = 207, createScreen = {
                SocialComposeScreen(
                    SmartphoneColor.RED,
                    smartphoneStack = null,
                    initialText = "Working on some exciting Cobblemon updates! #hype"
                )
            }),
            ScreenshotTask("social_post_detail", "social", guiWidth = 211, guiHeight = 207, createScreen = {
                SocialCommentCache.accept(101L, listOf(
                    SocialCommentView(
                        id = 1L,
                        postId = 101L,
                        authorUuid = garyUuid,
                        authorName = "Blue",
                        text = "Pikachu is overrated, check my Eevee!",
                        timestamp = System.currentTimeMillis() - 20 * 60_000L
                    ),
                    SocialCommentView(
                        id = 2L,
                        postId = 101L,
                        authorUuid = ashUuid,
                        authorName = "Red",
                        text = "Volt Tackle incoming!",
                        timestamp = System.currentTimeMillis() - 10 * 60_000L
                    )
                ))
                SocialPostDetailScreen(SmartphoneColor.RED, null, samplePost)
            }),
            ScreenshotTask("dm_thread", "social", guiWidth = 211, guiHeight = 207, createScreen = {
                val messages = listOf(
                    DmMessage(
                        1L,
                        ashUuid,
                        "Hey, ready for a Cobblemon battle?",
                        System.currentTimeMillis() - 20 * 60_000L
                    ),
                    DmMessage(
                        2L,
                        UUID.randomUUID(),
                        "I'm ready! Heading to the arena now.",
                        System.currentTimeMillis() - 10 * 60_000L
                    )
                )
                SocialDmCache.acceptThreadPage(ashUuid, "Red", messages, false, false)
                DmThreadScreen(SmartphoneColor.RED, null, ashUuid, "Red")
            }),
            ScreenshotTask("dm_new", "social", guiWidth = 211, guiHeight = 207, createScreen = {
                DmNewScreen(SmartphoneColor.RED, null)
            }),

            // 5. gps — biomes, structures
            ScreenshotTask(
                "gps", "gps", guiWidth = 211, guiHeight = 207,
                createScreen = { GpsScreen(SmartphoneColor.RED, null) },
                postInit = { GpsClientState.injectMockBiomes(sampleBiomes) }
            ),
            ScreenshotTask(
                "structure_compass", "gps", guiWidth = 211, guiHeight = 207,
                createScreen = { StructureCompassScreen(SmartphoneColor.RED, null) },
                postInit = {
                    StructureCompassClientState.injectMockStructures(sampleStructures)
                }
            ),

            // 6. rotom — settings, targets list, add target
            ScreenshotTask("rotom_settings", "rotom", guiWidth = 211, guiHeight = 207, createScreen = {
                RotomAppScreen(SmartphoneColor.RED, null, RotomAppScreen.Tab.SETTINGS)
            }),
            ScreenshotTask("rotom_targets", "rotom", guiWidth = 211, guiHeight = 207, createScreen = {
                val cfg = RotomRadarClientState.config
                cfg.targets.clear()
                cfg.targets.add(RotomTarget(species = "pikachu", minIvPercent = 80, minPerfectIvs = 2, nature = "timid", shinyOnly = true))
                cfg.targets.add(RotomTarget(species = "charizard", minIvPercent = 90, minPerfectIvs = 3, nature = "jolly", shinyOnly = false))
                RotomAppScreen(SmartphoneColor.RED, null, RotomAppScreen.Tab.TARGETS, false)
            }),
            ScreenshotTask("rotom_targets_empty", "rotom", guiWidth = 211, guiHeight = 207, createScreen = {
                val cfg = RotomRadarClientState.config
                cfg.targets.clear()
                RotomAppScreen(SmartphoneColor.RED, null, RotomAppScreen.Tab.TARGETS, false)
            }),
            ScreenshotTask("rotom_add_target", "rotom", guiWidth = 211, guiHeight = 207, createScreen = {
                RotomAppScreen(SmartphoneColor.RED, null, RotomAppScreen.Tab.TARGETS, true)
            }),
        )
    }
}
