/*
 * Masks phone numbers, emails and mall order numbers for display, and checks whether a string
 * looks like a phone number or email. The mask functions trim their input and return "" for blank
 * input. They do not validate format, so isPhoneNumber and isEmail are separate checks that use
 * anchored regexes.
 */
package com.seldenix.trade.utils

import kotlin.text.Regex

/**
 * 脱敏工具类
 * 提供手机号、邮箱、订单号的脱敏功能
 */
object MaskUtils {
    
    // 手机号正则：1开头，第二位3-9，共11位（处理前需要去除所有空格）
    private val phoneNumberRegex = Regex("^1[3-9]\\d{9}\$")
    
    // 邮箱正则表达式
    private val emailRegex = Regex("^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}\$")
    
    /**
     * 手机号脱敏
     * 保留前3位和后4位，中间用****替代
     * 例如：138****5678
     * 
     * @param phone 原始手机号
     * @return 脱敏后的手机号
     */
    fun maskPhone(phone: String): String {
        if (phone.isBlank()) return ""
        val cleaned = phone.trim()
        if (cleaned.isBlank()) return ""
        // Lengths 8–10 are masked like 11-digit numbers, 7 or fewer are returned unmasked, and
        // longer strings also keep only the first 3 and last 4 characters around "****".
        if (cleaned.length < 11) {
            // 如果手机号长度不足11位，只保留前3位和后4位
            return if (cleaned.length > 7) {
                "${cleaned.take(3)}****${cleaned.takeLast(4)}"
            } else {
                cleaned
            }
        }
        // 标准11位手机号：前3位 + **** + 后4位
        return "${cleaned.take(3)}****${cleaned.takeLast(4)}"
    }
    
    /**
     * 邮箱脱敏
     * 保留前3位和@及后面的内容，中间用****替代
     * 例如：abc****@example.com
     * 
     * @param email 原始邮箱
     * @return 脱敏后的邮箱
     */
    fun maskEmail(email: String): String {
        if (email.isBlank()) return ""
        val cleaned = email.trim()
        if (cleaned.isBlank()) return ""
        
        // Only the first "@" splits the address; any later "@" stays inside domainPart.
        val atIndex = cleaned.indexOf("@")
        if (atIndex == -1) {
            // 如果不是标准邮箱格式，返回前3位和后4位脱敏
            return if (cleaned.length > 7) {
                "${cleaned.take(3)}****${cleaned.takeLast(4)}"
            } else {
                cleaned
            }
        }
        
        val localPart = cleaned.substring(0, atIndex) // @之前的部分
        val domainPart = cleaned.substring(atIndex)   // @及之后的部分
        
        // A local part of 3 characters or fewer would leave nothing to hide, so the whole address
        // is shown.
        if (localPart.length <= 3) {
            // 如果@之前的部分太短，直接返回原邮箱
            return cleaned
        }
        
        // 保留前3位 + **** + @及之后的内容
        return "${localPart.take(3)}****$domainPart"
    }
    
    /**
     * 商城订单号脱敏
     * 隐藏中间8位字符，用***替代
     * 
     * @param orderNo 原始订单号
     * @return 脱敏后的订单号
     */
    fun maskMallOrderNo(orderNo: String): String {
        if (orderNo.isBlank()) return ""
        val cleaned = orderNo.trim()
        if (cleaned.length <= 8) {
            // 如果订单号太短，不脱敏
            return cleaned
        }
        
        // 去掉中间8位，用***替代
        val prefixLen = (cleaned.length - 8) / 2
        
        // Exactly 8 middle characters are removed. Example: a 14-character "ABCDEFGHIJKLMN" gives
        // prefixLen 3 and the result "ABC***LMN". An odd remainder leaves the suffix one character
        // longer.
        return "${cleaned.take(prefixLen)}***${cleaned.drop(prefixLen + 8)}"
    }
    
    /**
     * 判断是否是手机号格式
     */
    fun isPhoneNumber(s: String): Boolean {
        if (s.isBlank()) return false
        // 移除所有常见分隔符（空格、-、()等）及+86前缀
        val cleaned = s.replace(" ", "").replace("-", "").replace("(", "").replace(")", "")
            .replace("+86", "")
        // Example: "+86 138-1234-5678" is cleaned to "13812345678", which matches. "+86" is
        // removed wherever it appears, not only at the start.
        return phoneNumberRegex.matches(cleaned)
    }
    
    /**
     * 判断是否是邮箱格式
     */
    fun isEmail(s: String): Boolean {
        if (s.isBlank()) return false
        // The string is trimmed before matching; the regex requires at least a two-letter
        // top-level domain.
        return emailRegex.matches(s.trim())
    }
}
