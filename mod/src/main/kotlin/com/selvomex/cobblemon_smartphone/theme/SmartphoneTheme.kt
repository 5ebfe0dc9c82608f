package com.selvomex.cobblemon_smartphone.theme

import net.minecraft.class_2561
import net.minecraft.class_2960

/**
 * 스마트폰 테마를 정의하는 데이터 클래스입니다.
 * 
 * @property id           고유 식별자 (예: "cobblemon_smartphone:default")
 * @property name         UI에 표시될 이름 (번역 가능)
 * @property wallpaper    세로 모드 홈 화면 배경화면 텍스처
 * @property elements     테마 전용 UI 조각 모음
 * @property colors       시스템 전체 색상 팔레트
 * @property order        목록에서의 순서
 * @property isCobblemonPc Cobblemon PC 테마인지 여부
 * @property largeWallpaper 가로 모드 홈 화면 배경화면 텍스처
 * @property frame        세로 모드 스마트폰 프레임 텍스처
 * @property largeFrame    가로 모드 스마트폰 프레임 텍스처
 * @property appIcons      액션 ID별 커스텀 아이콘 매핑
 * @property appHoverIcons 액션 ID별 커스텀 hover 아이콘 매핑
 */
data class SmartphoneTheme(
    val id: String,
    val name: class_2561,
    val wallpaper: class_2960,
    val elements: SmartphoneThemeElements = SmartphoneThemeElements(),
    val colors: SmartphoneThemeColors = SmartphoneThemeColors.DEFAULT,
    val order: Int = 100,
    val isCobblemonPc: Boolean = false,
    val largeWallpaper: class_2960? = null,
    val frame: class_2960? = null,
    val largeFrame: class_2960? = null,
    val appIcons: Map<String, class_2960> = emptyMap(),
    val appHoverIcons: Map<String, class_2960> = emptyMap()
) {
    /**
     * 시간 색상만 지정하고 나머지 색상은 기본값을 쓰는 생성자입니다.
     */
    constructor(
        id: String, name: class_2561, wallpaper: class_2960,
        elements: SmartphoneThemeElements = SmartphoneThemeElements(),
        timeColor: Int, order: Int = 100, isCobblemonPc: Boolean = false,
        largeWallpaper: class_2960? = null
    ) : this(
        id, name, wallpaper, elements,
        SmartphoneThemeColors(time = timeColor),
        order, isCobblemonPc, largeWallpaper
    )

    /**
     * Delegates to colors, so themes built with the timeColor constructor and those given a full
     * palette read it the same way.
     */
    val timeColor: Int get() = colors.timeColor

    // ── 버튼 텍스처 접근자 ──

    fun getHomeButtonTexture(): class_2960 = elements.homeButton ?: DEFAULT_HOME_BUTTON
    /**
     * A null element means the theme does not override it, and the built-in texture is used.
     */
    fun getPrevButtonTexture(): class_2960 = elements.prevButton ?: DEFAULT_PREV_BUTTON
    fun getNextButtonTexture(): class_2960 = elements.nextButton ?: DEFAULT_NEXT_BUTTON
    fun getSettingsButtonTexture(): class_2960 = elements.settingsButton ?: DEFAULT_SETTINGS_BUTTON
    fun getDragHandleTexture(): class_2960 = elements.dragHandle ?: DEFAULT_DRAG_HANDLE
    fun getViewSelectTexture(): class_2960 = elements.viewSelect ?: DEFAULT_VIEW_SELECT

    fun getLargeWallpaperTexture(): class_2960 = this.largeWallpaper ?: DEFAULT_LARGE_WALLPAPER

    /**
     * The fallback comes from the caller because the default frame depends on a color choice made
     * outside the theme.
     */
    fun getFrameTexture(defaultColorTexture: class_2960): class_2960 {
        return frame ?: defaultColorTexture
    }

    fun getLargeFrameTexture(defaultColorTexture: class_2960): class_2960 {
        return largeFrame ?: defaultColorTexture
    }

    /**
     * 특정 앱의 아이콘을 가져옵니다. 
     * 1. 설정된 appIcons에 actionId 대응 값이 있으면 반환
     * 2. 없으면 기본 텍스처(defaultTexture)의 파일명, 그다음 .png를 뺀 이름과 일치하는 appIcons 키가 있으면 반환
     * 3. 아무것도 없으면 defaultTexture 반환
     */
    fun getAppIcon(actionId: String, defaultTexture: class_2960): class_2960 {
        // An actionId match takes priority over any file-name-based key.
        appIcons[actionId]?.let { return it }
        
        val path = defaultTexture.method_12832()
        // For a path like "textures/gui/fight_app.png", the file name key is "fight_app.png" and
        // the base name key is "fight_app". If there is no ".png" suffix, both keys are equal and
        // the second lookup repeats the first.
        val fileName = path.substringAfterLast('/') // fight_app.png
        appIcons[fileName]?.let { return it }
        
        val baseName = fileName.removeSuffix(".png") // fight_app
        appIcons[baseName]?.let { return it }
        
        return defaultTexture
    }

    /**
     * 특정 앱의 마우스 호버 아이콘을 가져옵니다.
     * 1. appHoverIcons에 actionId 대응 값이 있으면 반환
     * 2. 없으면 일반 아이콘(appIcons) 확인
     * 3. 그것도 없으면 기본 호버 텍스처의 파일명 또는 .png를 뺀 이름과 일치하는 키를 appHoverIcons, 그다음 appIcons에서 찾아 반환
     * 4. 아무것도 없으면 defaultHoverTexture 반환
     */
    /** Whether the theme has its own icon for the action, not the default texture. */
    fun hasCustomAppIcon(actionId: String, defaultTexture: class_2960): Boolean =
        getAppIcon(actionId, defaultTexture) != defaultTexture

    /** Whether the theme has its own hover icon for the action, not the default hover texture. */
    fun hasCustomAppHoverIcon(actionId: String, defaultHoverTexture: class_2960): Boolean =
        getAppHoverIcon(actionId, defaultHoverTexture) != defaultHoverTexture

    fun getAppHoverIcon(actionId: String, defaultHoverTexture: class_2960): class_2960 {
        // 1. actionId 기반 호버 아이콘
        appHoverIcons[actionId]?.let { return it }
        
        // 2. actionId 기반 일반 아이콘 (기본 동작)
        appIcons[actionId]?.let { return it }
        
        // 3. 파일명 기반 전용 호버 아이콘
        val path = defaultHoverTexture.method_12832()
        // Hover lookup order is hover icon by actionId, then normal icon by actionId, then hover
        // icon by file name, then by base name, then normal icon by file name and base name. A
        // theme's normal icon for an action therefore wins over any file-name-keyed hover icon.
        val fileName = path.substringAfterLast('/')
        appHoverIcons[fileName]?.let { return it }
        
        // 4. 베이스 이름 기반 전용 호버 아이콘
        val baseName = fileName.removeSuffix(".png")
        appHoverIcons[baseName]?.let { return it }

        // 5. 파일명/이름 기반 일반 아이콘
        appIcons[fileName]?.let { return it }
        // With no hover-specific match, the hover state reuses the theme's normal icon so it stays
        // in the theme's style instead of falling back to the built-in hover texture.
        appIcons[baseName]?.let { return it }
        
        // 6. 기본값
        return defaultHoverTexture
    }

    fun getSocialPokeballTexture(): class_2960 = elements.socialPokeball ?: DEFAULT_POKEBALL_BACKGROUND

    companion object {
        const val DEFAULT_ID = "cobblemon_smartphone:default"
        
        // 배경화면
        val DEFAULT_WALLPAPER = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/home_screen.png"
        )
        
        val DEFAULT_LARGE_WALLPAPER = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/large_screen.png"
        )
        
        // 버튼 아이콘
        val DEFAULT_HOME_BUTTON = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/home_button.png"
        )
        
        val DEFAULT_PREV_BUTTON = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/prev_button.png"
        )
        
        val DEFAULT_NEXT_BUTTON = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/next_button.png"
        )
        
        val DEFAULT_SETTINGS_BUTTON = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/settings_button.png"
        )
        
        val DEFAULT_DRAG_HANDLE = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/drag_handle.png"
        )
        
        val DEFAULT_VIEW_SELECT = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/elements/view_select.png"
        )

        val DEFAULT_POKEBALL_BACKGROUND = class_2960.method_60655(
            "cobblemon_smartphone", "textures/gui/social/background_poke_ball.png"
        )

        /**
         * Companion properties initialize in textual order, so DEFAULT must stay below
         * DEFAULT_WALLPAPER and DEFAULT_LARGE_WALLPAPER or it would read them before they are set.
         * Its order is 0, below the default 100 used by other themes.
         */
        val DEFAULT = SmartphoneTheme(
            id = DEFAULT_ID,
            name = class_2561.method_43471("theme.cobblemon_smartphone.default"),
            wallpaper = DEFAULT_WALLPAPER,
            largeWallpaper = DEFAULT_LARGE_WALLPAPER,
            order = 0
        )
    }
}
