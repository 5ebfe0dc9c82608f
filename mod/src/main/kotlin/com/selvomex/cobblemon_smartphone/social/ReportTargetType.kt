/*
 * The two kinds of content a report can target.
 */
package com.selvomex.cobblemon_smartphone.social

enum class ReportTargetType { POST, COMMENT }
