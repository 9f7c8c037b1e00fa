package com.xh.common.constants

/**
 * The book list's mode: NORMAL browses, EDIT queues books for proofing.
 */
enum class EditState {
    NORMAL, EDIT
}
