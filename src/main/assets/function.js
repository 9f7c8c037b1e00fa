// Old-style question page (StemWebView): clicks and input go back to the app through
// getJavaScriptImpl (StemWebView.JavaScriptImpl); the scenes call updateBackgroundImage.

// The answer button of index i: selected when it is the selected one, else state -1 (no reply)
// or 0 (replied).
function updateBackgroundImage(selected, i, state) {
    var button = document.getElementById('qt_btn_' + i);
    if (button) {
        button.className = 'qt_btn ' + (selected == i ? 'qt_doing' : (state == -1 ? 'qt_undo' : 'qt_finished'));
    }
}

function qtButtonClick(event, questionIndex, index) {
    event.stopPropagation();
    getJavaScriptImpl.buttonClick(questionIndex, index);
}

// One of a pair: a judge reply (T, F) or a proofread result (1 right, 2 wrong).
function qtChoiceClick(event, element, kind, index, value) {
    event.stopPropagation();
    var choices = document.getElementsByClassName('qt_' + kind + '_' + index);
    for (var i = 0; i < choices.length; i++) {
        choices[i].classList.toggle('qt_selected', choices[i] === element);
    }
    if (kind == 'judge') {
        getJavaScriptImpl.judgeClick(0, index, value);
    } else {
        getJavaScriptImpl.changeProofreadResult(index, parseInt(value));
    }
}

function qtDivClick(index) {
    getJavaScriptImpl.divClick(index);
}

// Stem images open in the app.
document.addEventListener('click', function (event) {
    if (event.target.tagName == 'IMG') {
        event.stopPropagation();
        getJavaScriptImpl.imgClick(event.target.src);
    }
}, true);
