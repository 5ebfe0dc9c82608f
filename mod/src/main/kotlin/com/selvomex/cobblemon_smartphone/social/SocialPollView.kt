/*
 * Carries one viewer's snapshot of a poll (counts per option, the total and that viewer's own
 * choice), builds it from a SocialPoll with of, and moves it through a buffer. encode writes and
 * decode reads the fields in the same fixed order: question, option count and options, count-list
 * size and counts, total, a presence flag, and then the voted index only when the flag is true.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_9129

data class SocialPollView(
    val question: String,
    val options: List<String>,
    val voteCounts: List<Int>,
    val totalVotes: Int,
    val userVotedOption: Int? // null = not voted, otherwise the voted option index
) {
    fun encode(buffer: class_9129) {
        buffer.method_10814(question)
        buffer.method_10804(options.size)
        options.forEach { buffer.method_10814(it) }
        buffer.method_10804(voteCounts.size)
        voteCounts.forEach { buffer.method_10804(it) }
        buffer.method_10804(totalVotes)
        // The flag comes first so that decode knows whether an index follows; without it, a
        // missing index could not be told apart from the next value.
        buffer.method_52964(userVotedOption != null)
        userVotedOption?.let { buffer.method_10804(it) }
    }

    companion object {
        /**
         * Gives one count per option, e.g. three options with votes {0:[a,b], 2:[c]} give
         * voteCounts [2, 0, 1] and totalVotes 3; userVotedOption is null if the viewer has not
         * voted.
         */
        fun of(poll: SocialPoll, viewer: UUID): SocialPollView {
            return SocialPollView(
                question = poll.question,
                options = poll.options,
                voteCounts = poll.options.indices.map { poll.getVotesForOption(it) },
                totalVotes = poll.getTotalVotes(),
                userVotedOption = poll.getVotedOption(viewer)
            )
        }

        fun decode(buffer: class_9129): SocialPollView {
            val question = buffer.method_19772()
            val optionCount = buffer.method_10816()
            val options = (0 until optionCount).map { buffer.method_19772() }
            val voteCountSize = buffer.method_10816()
            val voteCounts = (0 until voteCountSize).map { buffer.method_10816() }
            val totalVotes = buffer.method_10816()
            val hasUserVote = buffer.readBoolean()
            val userVotedOption = if (hasUserVote) buffer.method_10816() else null
            return SocialPollView(question, options, voteCounts, totalVotes, userVotedOption)
        }
    }
}
