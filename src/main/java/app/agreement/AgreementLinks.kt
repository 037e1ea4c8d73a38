package app.agreement

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import app.router.RouteHelper
import com.ralvovio.paperall.R
import com.ralvovio.paperall.common.getResColor
import com.ralvovio.paperall.common.getString

/**
 * Builds clickable agreement text. Each apply method wraps a string resource in a SpannableString,
 * marks the usage and privacy phrases with spans that route to their scheme URIs, and installs the
 * result in the given TextView.
 */
object AgreementLinks {

    // 常用文案源（懒加载）
    val agreement: String by lazy { getString(R.string.agreement_text) }
    val useProtocol: String by lazy { getString(R.string.agreement_usage) }
    val privacyProtocol: String by lazy { getString(R.string.agreement_privacy) }

    /**
     * Computed once, on first access, by searching the cached agreement text, so these offsets are
     * valid only for that same string.
     */
    val useProtocolInAgreement: Pair<Int, Int> by lazy {
        findRange(useProtocol, agreement)
    }
    val privacyProtocolInAgreement: Pair<Int, Int> by lazy {
        findRange(privacyProtocol, agreement)
    }

    // Returns the [start, end) range of the first occurrence of source within agreement
    fun findRange(source: String, agreement: String): Pair<Int, Int> {
        // If source is absent, indexOf returns -1 and the pair becomes (-1, length - 1), which
        // setSpan rejects, so source must occur in agreement. For example, a six-character source
        // found at index 10 gives (10, 16), with the end exclusive.
        val start = agreement.indexOf(source)
        return Pair(start, start + source.length)
    }

    fun applyProtocolLinks(textView: TextView) {
        // The two marker literals searched below must appear in this resource, and only their
        // first occurrences get linked.
        val sourceText = getString(R.string.agreement_dialog_message)
        val ss = SpannableString(sourceText)

        val color = ForegroundColorSpan(getResColor(R.color.color_fa9613))

        val startA = sourceText.indexOf("《使用协议》")
        val endA = startA + "《使用协议》".length
        ss.setSpan(color, startA, endA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The clickable span also paints its own color in updateDrawState, so the phrase shows as
        // a link even apart from the foreground span.
        ss.setSpan(UseProtocolSpanByText(), startA, endA, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val startB = sourceText.indexOf("《隐私政策》")
        val endB = startB + "《隐私政策》".length
        ss.setSpan(color, startB, endB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(PrivacyPolicySpanByText(), startB, endB, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // A zero (transparent) highlight keeps the TextView from drawing a colored background over
        // a span while it is pressed.
        textView.highlightColor = 0
        textView.text = ss
        // Touches reach ClickableSpan.onClick only through a movement method such as
        // LinkMovementMethod, so without this line the links would not respond.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun applyAgreementLinks(protocolTv: TextView) {
        // Uses the lazily cached text, so the cached ranges, which were measured against this same
        // string, line up with it.
        val sourceText = agreement
        val ss = SpannableString(sourceText)

        val color = ForegroundColorSpan(getResColor(R.color.color_fa9613))

        ss.setSpan(
            color,
            useProtocolInAgreement.first,
            useProtocolInAgreement.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            UseProtocolSpan(),
            useProtocolInAgreement.first,
            useProtocolInAgreement.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        ss.setSpan(
            color,
            privacyProtocolInAgreement.first,
            privacyProtocolInAgreement.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            PrivacyPolicySpan(),
            privacyProtocolInAgreement.first,
            privacyProtocolInAgreement.second,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        protocolTv.highlightColor = 0
        protocolTv.text = ss
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
    }

    fun applyCompactLinks(protocolTv: TextView) {
        // Reads the same resource as the agreement property, but fresh on each call rather than
        // from the cache.
        val sourceText = getString(R.string.agreement_text)
        val ss = SpannableString(sourceText)
        val color = ForegroundColorSpan(getResColor(R.color.color_fa9613))

        // Fixed offsets assume the usage phrase opens the text: the first four characters are
        // colored and the first five are clickable.
        ss.setSpan(color, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UseProtocolSpanAtStart(), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The last four characters are linked to the privacy route. Text shorter than four
        // characters would give a negative start.
        val endStart = sourceText.length - 4
        val endEnd = sourceText.length
        ss.setSpan(color, endStart, endEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(PrivacyPolicySpanAtEnd(), endStart, endEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        protocolTv.highlightColor = 0
        protocolTv.text = ss
        protocolTv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Opens the usage page through RouteHelper when tapped and draws in the accent color with no
     * underline. The other span classes below follow the same pattern and differ only in which
     * scheme URI they open.
     */
    class UseProtocolSpanByText : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_usage))
        }

        override fun updateDrawState(ds: TextPaint) {
            // The super call first applies the paint's default link color and underline, and the
            // next two lines then override both.
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }

    /**
     * Same as the usage span, but it navigates to the privacy scheme URI.
     */
    class PrivacyPolicySpanByText : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_privacy))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }

    /**
     * Attached by applyAgreementLinks at the ranges cached from the agreement text.
     */
    class UseProtocolSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_usage))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }

    class PrivacyPolicySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_privacy))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }

    /**
     * Attached by applyCompactLinks at the fixed offsets at the start of the text.
     */
    class UseProtocolSpanAtStart : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_usage))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }

    /**
     * Attached by applyCompactLinks over the last four characters of the text.
     */
    class PrivacyPolicySpanAtEnd : ClickableSpan() {
        override fun onClick(widget: View) {
            RouteHelper.navigate(getString(R.string.scheme_uri_protocal_privacy))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = getResColor(R.color.color_fa9613)
            ds.isUnderlineText = false
        }
    }
}
