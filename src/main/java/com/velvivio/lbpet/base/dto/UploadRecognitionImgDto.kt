/*
 * Holds an uploaded image's path and id, plus an optional recognition result nested two levels
 * deep, as fileCertificateDTO and then wordsResult. Every object and String field is nullable.
 * Callers must null-check each level before reading a recognised field such as cardNum.
 */
package com.velvivio.lbpet.base.dto

class UploadRecognitionImgDto {

    /**
     * fullPath :  /22/01/fe+OCR/202201101517521386708acd4547ef9eb83d6d314d84015e98.png
     * id : 202201101517407d23fdc50ecbbefba8ae5e0ffb58ba015e98
     */
    var fullPath: String? = null

    var id: String? = null

    var fileCertificateDTO: FileCertificateDTOBean? = null

    class FileCertificateDTOBean {

        var wordsResult: WordsResultBean? = null

        /**
         * The word count and the log id are plain numbers that default to 0.
         */
        var wordsResultNum: Int = 0

        var logId: Long = 0

        class WordsResultBean {

            var address: String? = null

            var birthAddress: String? = null

            var birthday: String? = null

            var cardNum: String? = null

            var createDate: String? = null

            var ethnic: String? = null

            var nameChn: String? = null

            var nameEng: String? = null

            var pastDue: String? = null

            var sex: String? = null

            var validDate: String? = null
        }
    }
}
