/*
 * Holds a poll's question, its options and the set of voter UUIDs for each option index, and
 * converts the poll to and from a tag keyed by "question", "options" and "votes". vote keeps each
 * UUID in one option's set at a time, which keeps getVotedOption and the per-option counts
 * consistent. fromNbt rebuilds a poll from the layout that toNbt writes and skips entries it
 * cannot read.
 */
package com.selvomex.cobblemon_smartphone.social

import java.util.UUID

import net.minecraft.class_2487
import net.minecraft.class_2499
import net.minecraft.class_2512
import net.minecraft.class_2519

data class SocialPoll(
    val question: String,
    val options: List<String>,
    val votes: MutableMap<Int, MutableSet<UUID>> = mutableMapOf()
) {
    fun hasVoted(uuid: UUID): Boolean {
        return votes.values.any { it.contains(uuid) }
    }

    /**
     * Returns the first option whose set holds the UUID; for votes cast through vote this is the
     * only match, because vote clears the UUID from every set before adding it.
     */
    fun getVotedOption(uuid: UUID): Int? {
        return votes.entries.firstOrNull { it.value.contains(uuid) }?.key
    }

    fun vote(uuid: UUID, optionIndex: Int): Boolean {
        if (optionIndex !in options.indices) return false
        
        // Remove previous vote if exists
        val currentVote = getVotedOption(uuid)
        if (currentVote != null) {
            // Voting again for the same option changes nothing and returns false; switching, e.g.
            // from 0 to 2, removes the UUID from set 0 (the empty set stays under key 0) and then
            // adds it to set 2.
            if (currentVote == optionIndex) return false
            votes.values.forEach { it.remove(uuid) }
        }
        
        // Add new vote
        votes.computeIfAbsent(optionIndex) { mutableSetOf() }.add(uuid)
        return true
    }

    fun getTotalVotes(): Int = votes.values.sumOf { it.size }

    fun getVotesForOption(optionIndex: Int): Int = votes[optionIndex]?.size ?: 0

    fun toNbt(): class_2487 {
        val tag = class_2487()
        tag.method_10582(QUESTION_KEY, question)
        
        val optionsList = class_2499()
        options.forEach { optionsList.add(class_2519.method_23256(it)) }
        tag.method_10566(OPTIONS_KEY, optionsList)
        
        val votesCompound = class_2487()
        votes.forEach { (optionIndex, voters) ->
            val voterList = class_2499()
            voters.forEach { voterList.add(class_2512.method_25929(it)) }
            // Option indices are stored as string keys, and fromNbt turns them back into numbers
            // with toIntOrNull.
            votesCompound.method_10566(optionIndex.toString(), voterList)
        }
        tag.method_10566(VOTES_KEY, votesCompound)
        
        return tag
    }

    companion object {
        private const val QUESTION_KEY = "question"
        private const val OPTIONS_KEY = "options"
        private const val VOTES_KEY = "votes"

        fun fromNbt(tag: class_2487): SocialPoll? {
            val question = tag.method_10558(QUESTION_KEY)
            // A blank question or an empty option list gives null instead of a poll.
            if (question.isBlank()) return null
            
            val optionsList = tag.method_10554(OPTIONS_KEY, 8) // 8 = string tag
            val options = (0 until optionsList.size).map { optionsList.method_10608(it) }
            if (options.isEmpty()) return null
            
            val poll = SocialPoll(question, options)
            
            if (tag.method_10545(VOTES_KEY)) {
                val votesCompound = tag.method_10562(VOTES_KEY)
                votesCompound.method_10541().forEach { key ->
                    val optionIndex = key.toIntOrNull() ?: return@forEach
                    val voterList = votesCompound.method_10554(key, 11) // 11 = IntArray (UUID)
                    val voters = voterList.mapNotNull { voterTag ->
                        runCatching { class_2512.method_25930(voterTag) }.getOrNull()
                    }.toMutableSet()
                    poll.votes[optionIndex] = voters
                }
            }
            
            return poll
        }
    }
}
