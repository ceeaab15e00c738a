/*
 * Maps a birth date to a zodiac sign, and derives a lucky color and a lucky number from the birth
 * day of year combined with today's date, so both results change from day to day but stay fixed
 * within one day. Horoscope text comes either from a chat-completions request to the Groq API, run
 * on the IO dispatcher, or from a built-in table of three texts per sign, chosen by today's day of
 * year. A failed request, an empty choice list or any exception drops back to that table.
 * getDailyHoroscope reads the table directly and never touches the network. The object keeps no
 * state between calls.
 */
package com.zalvotec.luckysphere

import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

// Utility class for zodiac-related calculations and predictions
object ZodiacHelper {
    
    /**
     * Each sign covers an inclusive range from startMonth/startDay to endMonth/endDay, with months
     * numbered 1 to 12. dateRange repeats the same bounds as display text, so both must be edited
     * together. CAPRICORN is the only range that crosses the year end, running from month 12 to
     * month 1.
     */
    enum class ZodiacSign(val displayName: String, val symbol: String, val emoji: String, val startMonth: Int, val startDay: Int, val endMonth: Int, val endDay: Int, val dateRange: String) {
        ARIES("Aries", "♈", "🐏", 3, 21, 4, 19, "Mar 21 - Apr 19"),
        TAURUS("Taurus", "♉", "🐂", 4, 20, 5, 20, "Apr 20 - May 20"),
        GEMINI("Gemini", "♊", "👥", 5, 21, 6, 20, "May 21 - Jun 20"),
        CANCER("Cancer", "♋", "🦀", 6, 21, 7, 22, "Jun 21 - Jul 22"),
        LEO("Leo", "♌", "🦁", 7, 23, 8, 22, "Jul 23 - Aug 22"),
        VIRGO("Virgo", "♍", "👧", 8, 23, 9, 22, "Aug 23 - Sep 22"),
        LIBRA("Libra", "♎", "⚖️", 9, 23, 10, 22, "Sep 23 - Oct 22"),
        SCORPIO("Scorpio", "♏", "🦂", 10, 23, 11, 21, "Oct 23 - Nov 21"),
        SAGITTARIUS("Sagittarius", "♐", "🏹", 11, 22, 12, 21, "Nov 22 - Dec 21"),
        CAPRICORN("Capricorn", "♑", "🐐", 12, 22, 1, 19, "Dec 22 - Jan 19"),
        AQUARIUS("Aquarius", "♒", "🏺", 1, 20, 2, 18, "Jan 20 - Feb 18"),
        PISCES("Pisces", "♓", "🐟", 2, 19, 3, 20, "Feb 19 - Mar 20")
    }
    
    // Get the zodiac sign for a birth date
    fun getZodiacSign(birthDate: Date): ZodiacSign {
        // Calendar.getInstance uses the device's default time zone, so the same Date can give a
        // different month or day, and so a different sign, on devices set to different zones.
        val calendar = Calendar.getInstance().apply { time = birthDate }
        // Calendar.MONTH is zero-based, and adding 1 makes it comparable with the enum's 1 to 12
        // months.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        
        // Every sign except one spans two months, so a date matches if it is on or after startDay
        // in the start month, or on or before endDay in the end month. For example, March 25
        // matches ARIES (month 3, 25 >= 21), and March 10 matches PISCES (end month 3, 10 <= 20).
        // The ranges leave no day uncovered, so the CAPRICORN default only satisfies find's
        // nullable result.
        return ZodiacSign.values().find { sign ->
            if (sign.startMonth == sign.endMonth) {
                month == sign.startMonth && day in sign.startDay..sign.endDay
            } else {
                (month == sign.startMonth && day >= sign.startDay) ||
                (month == sign.endMonth && day <= sign.endDay)
            }
        } ?: ZodiacSign.CAPRICORN
    }

    // Pick lucky color from birth day of year and today's day of year
    fun getLuckyColor(birthDate: Date): String {
        // There are fifteen entries, so the index at the modulo step always falls between 0 and
        // 14. Reordering or adding colors changes which color every user gets.
        val colors = arrayOf(
            "RED", "BLUE", "GREEN", "YELLOW", "PURPLE", "ORANGE", "PINK", "WHITE", "BLACK", "SILVER", "GOLD",
            "TURQUOISE", "MAGENTA", "CYAN", "LIME"
        )
        val calendar = Calendar.getInstance().apply { time = birthDate }
        // DAY_OF_YEAR runs from 1 to 366, so in leap years every birth date after February 28
        // shifts by one, which can shift its color.
        val birthDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        val todayDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // The index is the sum of both days of year modulo 15. For example, birth day 32 and today
        // 100 give 132 % 15 = 12, which is "MAGENTA". The color advances one step per day and also
        // jumps when today's day of year resets in January.
        val idx = (todayDayOfYear + birthDayOfYear) % colors.size
        return colors[idx]
    }

    // Generate lucky number (1-999)
    fun getLuckyNumber(birthDate: Date): Int {
        val birthCalendar = Calendar.getInstance().apply { time = birthDate }
        val birthDayOfYear = birthCalendar.get(Calendar.DAY_OF_YEAR)
        val todayCalendar = Calendar.getInstance()
        val todayDayOfYear = todayCalendar.get(Calendar.DAY_OF_YEAR)
        val todayYear = todayCalendar.get(Calendar.YEAR)
        
        // Seeded so the number stays the same for the whole day
        val seed = (birthDayOfYear + todayDayOfYear + todayYear) * 31
        // java.util.Random with a fixed seed always gives the same sequence, and nextInt(999)
        // returns 0 to 998, so adding 1 yields 1 to 999.
        val luckyNumber = Random(seed.toLong()).nextInt(999) + 1
        return luckyNumber
    }

    // Fallback horoscope content when API fails
    private fun getFallbackHoroscope(sign: ZodiacSign): String {
        // The map is rebuilt on every call and holds three texts for every sign, so the selection
        // step below always divides by 3.
        val horoscopes = mapOf(
            ZodiacSign.ARIES to arrayOf(
                "Today brings new opportunities for leadership. Your bold nature will guide you to success. Channel your fiery energy into productive ventures and watch as doors open before you.",
                "Adventure awaits! Your pioneering spirit will open new doors today. Trust your instincts and take calculated risks that align with your long-term goals.",
                "Channel your energy into productive activities. Great achievements are within reach. Your natural leadership qualities will inspire others to follow your vision."
            ),
            ZodiacSign.TAURUS to arrayOf(
                "Stability and comfort are your focus today. Trust your practical instincts and make decisions that build lasting foundations for your future endeavors.",
                "Your persistence will pay off. Stay grounded and work steadily toward your goals. Material success and emotional satisfaction are both within your grasp.",
                "Material pleasures and security take priority. Enjoy the finer things in life while maintaining your practical approach to financial matters."
            ),
            ZodiacSign.GEMINI to arrayOf(
                "Communication is key today. Your wit and charm will win hearts and minds. Use your natural curiosity to explore new ideas and connect with interesting people.",
                "Curiosity leads to discovery. Explore new ideas and connect with others who share your intellectual interests. Your versatility is your greatest strength.",
                "Versatility is your strength. Adapt to changing circumstances with ease and use your quick thinking to solve problems that others find challenging."
            ),
            ZodiacSign.CANCER to arrayOf(
                "Your intuitive nature guides you well today. Trust your emotional intelligence and let your caring nature attract positive energy from those around you.",
                "Home and family bring comfort and joy. Nurture your closest relationships and create a harmonious environment that supports your emotional well-being.",
                "Your caring nature attracts positive energy. Others seek your wisdom and support. Use your empathetic abilities to help those who need guidance."
            ),
            ZodiacSign.LEO to arrayOf(
                "Shine bright today! Your confidence and charisma attract opportunities. Step into the spotlight and let your natural leadership abilities guide you to success.",
                "Creative expression brings fulfillment. Let your artistic side flourish and share your talents with the world. Your enthusiasm is contagious and inspiring.",
                "Leadership comes naturally. Others look to you for guidance and inspiration. Use your magnetic personality to motivate and uplift those around you."
            ),
            ZodiacSign.VIRGO to arrayOf(
                "Attention to detail serves you well. Your methodical approach ensures success in all your endeavors. Focus on perfecting your craft and helping others.",
                "Organization and planning lead to productive outcomes. Stay focused on your goals and use your analytical skills to solve complex problems efficiently.",
                "Your helpful nature makes a difference. Small acts of service create big impact. Your practical wisdom and attention to detail are highly valued."
            ),
            ZodiacSign.LIBRA to arrayOf(
                "Balance and harmony guide your decisions. Seek fairness in all interactions and use your diplomatic skills to resolve conflicts peacefully.",
                "Beauty and aesthetics inspire you. Surround yourself with pleasing environments and let your appreciation for art and culture enrich your day.",
                "Partnerships flourish today. Collaboration brings mutual benefits. Your ability to see all sides of a situation makes you an excellent mediator."
            ),
            ZodiacSign.SCORPIO to arrayOf(
                "Deep insights reveal hidden truths. Your investigative nature uncovers secrets that others miss. Trust your intuition and embrace transformation.",
                "Transformation is in the air. Embrace change and personal growth. Your intensity and passion drive you toward meaningful achievements.",
                "Intensity and passion drive your actions. Channel your power constructively and use your magnetic personality to influence positive change."
            ),
            ZodiacSign.SAGITTARIUS to arrayOf(
                "Adventure calls to your free spirit. Explore new horizons and expand your mind through travel, learning, or philosophical discussions.",
                "Optimism and enthusiasm attract good fortune. Share your positive energy with others and let your adventurous spirit guide you to new experiences.",
                "Wisdom comes through experience. Your philosophical nature guides others toward truth and understanding. Embrace opportunities for growth and learning."
            ),
            ZodiacSign.CAPRICORN to arrayOf(
                "Discipline and ambition lead to achievement. Your hard work will be rewarded. Stay committed to your long-term goals and build solid foundations.",
                "Structure and responsibility are your allies. Build solid foundations for success and use your practical wisdom to make sound decisions.",
                "Patience and persistence overcome obstacles. Stay committed to your long-term goals and trust that your steady progress will lead to lasting success."
            ),
            ZodiacSign.AQUARIUS to arrayOf(
                "Innovation and originality set you apart. Your unique perspective inspires others and opens doors to exciting opportunities for positive change.",
                "Humanitarian causes capture your attention. Make a positive difference in the world and use your progressive ideas to benefit society.",
                "Independence and freedom are essential. Follow your own path with confidence and let your innovative spirit guide you toward meaningful contributions."
            ),
            ZodiacSign.PISCES to arrayOf(
                "Intuition and empathy guide your interactions. Your compassionate nature heals others and creates deep, meaningful connections with those around you.",
                "Creativity flows freely today. Let your imagination lead you to beautiful creations and use your artistic talents to express your inner vision.",
                "Spiritual insights bring peace and understanding. Trust your inner wisdom and let your compassionate nature guide you toward emotional fulfillment."
            )
        )
        
        val signHoroscopes = horoscopes[sign] ?: horoscopes[ZodiacSign.ARIES]!!
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        // The text rotates by day: day of year 100 gives 100 % 3 = 1, the second text. Every user
        // with the same sign sees the same text on a given day.
        val selectedIndex = dayOfYear % signHoroscopes.size
        return signHoroscopes[selectedIndex]
    }
    
    /**
     * withContext(Dispatchers.IO) moves the blocking network call off the caller's thread, so this
     * must be called from a coroutine. It always returns a string: either the model's reply or the
     * offline text.
     */
    suspend fun getDailyHoroscopeFromGroq(sign: ZodiacSign): String = withContext(Dispatchers.IO) {
        try {
            val client = OkHttpClient()
            val jsonType = "application/json".toMediaType()
            
            // Add current date context
            val currentDate = SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.getDefault()).format(Date())
            // The prompt embeds the sign's display name, its date range and today's formatted
            // date, so the reply differs by sign and by day.
            val contextualPrompt = """Generate a personalized daily horoscope for ${sign.displayName} (${sign.dateRange}) for $currentDate. 
                    Make it positive, insightful, and specific to today's date and energy. Include advice about love, career, and general well-being. 
                    Keep it between 120-140 words. Make it engaging and mystical in tone. Reference the day of the week and current season when relevant."""
            
            // The body follows the chat-completions shape: a single user message, the model name,
            // a temperature of 0.7, and max_tokens of 200. That token limit caps the reply length
            // on its own, independent of the word count asked for in the prompt.
            val requestBody = JSONObject().apply {
                put("messages", JSONArray().apply {
                    put(JSONObject().apply {
                        put("role", "user")
                        put("content", contextualPrompt)
                    })
                })
                put("model", "llama-3.3-70b-versatile")
                put("temperature", 0.7)
                put("max_tokens", 200)
            }
            
            // The request is a POST of the JSON body. It carries a bearer token in the
            // Authorization header and declares JSON as the content type.
            val request = Request.Builder()
                .url("https://api.groq.com/openai/v1/chat/completions")
                .post(requestBody.toString().toRequestBody(jsonType))
                .addHeader("Authorization", "Bearer YOUR_GROQ_API_KEY")
                .addHeader("Content-Type", "application/json")
                .build()
            
            // execute() blocks until the server answers or the connection fails. A failure throws,
            // and the catch block below handles it.
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                // string() reads the whole body and closes it, so the success path needs no
                // separate close.
                val responseBody = response.body?.string()
                if (responseBody != null) {
                    val jsonResponse = JSONObject(responseBody)
                    // getJSONArray and getJSONObject throw JSONException when a key is missing. A
                    // reply without the expected fields therefore ends in the catch block and
                    // yields the offline text.
                    val choices = jsonResponse.getJSONArray("choices")
                    // An empty choices array skips the return and falls through to the offline
                    // text below.
                    if (choices.length() > 0) {
                        // Only the first choice is used, and its message content is trimmed of
                        // leading and trailing whitespace.
                        val message = choices.getJSONObject(0).getJSONObject("message")
                        return@withContext message.getString("content").trim()
                    }
                }
            } else {
                // Only the status code is logged and the unread response is closed. Execution then
                // falls through to the offline text.
                Log.w("ZodiacHelper", "API call failed with code ${response.code}")
                response.close()
            }
            
            // Fallback to static content
            return@withContext getFallbackHoroscope(sign)
            
        } catch (e: Exception) {
            // Any exception here, including network errors and malformed JSON, yields the offline
            // text without logging the cause.
            return@withContext getFallbackHoroscope(sign)
        }
    }
    
    // Offline horoscope for the given sign
    fun getDailyHoroscope(zodiacSign: ZodiacSign): String {
        // The result never depends on the network and is fixed for each sign within a day,
        // following the same day-of-year rotation as the fallback path.
        return getFallbackHoroscope(zodiacSign)
    }
}
