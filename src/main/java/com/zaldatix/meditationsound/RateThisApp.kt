package com.zaldatix.meditationsound

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button

@Suppress("DEPRECATION")
class RateThisApp : AppCompatActivity() {
    //Editor настроек:
    private var editor: SharedPreferences.Editor? = null
    //Переменная-кнопка "позже"
    private var later: Button? = null
    //Переменная-кнопка "не спасибо"
    private var noThanks: Button? = null
    //Переменная-кнопка "оценить"
    private var rateNow: Button? = null
    //URI кнопки "оценить", чтобы take to web market:
    private var uri: Uri = Uri.parse("https://play.google.com/store/apps/details?id=com.zaldatix.meditationsound")

    /**
     * Shared statically and assigned only in onCreate, so it stays null until this screen has been
     * created once.
     */
    companion object {
        //Настройки приложения:
        var data: SharedPreferences? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.rate_this_app)

        //Открываем настройки приложения:
        data = getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
        // One editor serves both buttons; commit writes synchronously, so keyRate is stored before
        // the activities are closed.
        editor = data!!.edit()
        //Переменная-кнопка "позже"
        later = findViewById(R.id.later)
        //Если просто закрываем окошко:
        later!!.setOnClickListener(object: View.OnClickListener {
            // Later writes nothing, so keyRate stays unset.
            override fun onClick(view: View?) {
                //Когда option "позже" нажата:
                finishAllActivity()
            }
        })
        //Переменная-кнопка "не спасибо"
        noThanks = findViewById(R.id.nothank)
        //Если нажать "не спасибо":
        noThanks!!.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                //Введите фразу "keyRate" для идентификации после закрытия приложения:
                editor!!.putBoolean("keyRate", true)
                //Надо commit внесенные изменения
                editor!!.commit()
                //Закрываем активности и открываем homeScene:
                finishAllActivity()
                //Анимация перехода:
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }
        })

        //Кнопка "дайте рейтинг нашему apps:)":
        rateNow = findViewById(R.id.ratenow)
        //Когда rate option нажата:
        rateNow!!.setOnClickListener(object: View.OnClickListener {
            // HomeScene is started first, so the store page opened next lands above it and back
            // from the store returns to HomeScene.
            override fun onClick(view: View?) {
                //Введите фразу "keyRate" для идентификации после закрытия приложения:
                editor!!.putBoolean("keyRate", true)
                //Надо commit внесенные изменения
                editor!!.commit()
                //Закрываем активности и открываем homeScene:
                finishAllActivity()
                //Перейти к google market (play market) по ссылке (URI), как указано вверху:
                val intent = Intent(Intent.ACTION_VIEW, uri)
                //Начинаем намерение:
                startActivity(intent)
                //Анимация перехода:
                overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
            }
        })
    }

    //Закрыть все активности и вернуться на стартовую:
    private fun finishAllActivity() {
        //Закрываем все активности приложения:
        finishAffinity()
        //Открываем настоящий класс (стартовая активность):
        val intent = Intent(this, HomeScene::class.java)
        // Started after finishAffinity has closed this screen and those below it, so back from
        // HomeScene does not return here.
        startActivity(intent)
        overridePendingTransition(R.anim.activitys_alpha_1, R.anim.activitys_alpha_2)
    }

    //Если было нажатие обратной клавиши:
    override fun onBackPressed() {
        // super already finishes this screen; the call below still replaces the previous screen
        // with HomeScene.
        super.onBackPressed()
        //Открываем настоящий класс (стартовая активность):
        finishAllActivity()
    }
}
